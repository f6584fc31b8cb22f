package app.graph.view;

/** Router part: handles bends. */
public interface BendHandler {}
