/*
 * An empty subclass of layout.base.Node, adding no members of its own.
 */
package layout.graph;

public class Node extends layout.base.Node {}
