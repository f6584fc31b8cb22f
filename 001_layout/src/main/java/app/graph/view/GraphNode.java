package app.graph.view;

/** A node as the view shows it. */
public class GraphNode {}
