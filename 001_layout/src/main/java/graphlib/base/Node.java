package graphlib.base;

/** The leaf of the node names: LayoutContext creates nodes of this class. */
public class Node extends layout.graph.Node {}
