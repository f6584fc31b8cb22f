package app.graph.view;

/** An edge as the view shows it. */
public class EdgeRealizer {}
