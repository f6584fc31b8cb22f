package app.graph.view;

/** Node-style part. */
public interface DataConfig {}
