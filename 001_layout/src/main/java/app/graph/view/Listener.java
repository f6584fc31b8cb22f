package app.graph.view;

/** Router part. */
public interface Listener {}
