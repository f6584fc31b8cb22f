package app.graph.view.style;

/** Node-style part. */
public interface StyleConfig {}
