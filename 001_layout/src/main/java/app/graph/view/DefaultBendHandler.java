package app.graph.view;

/** The bend handler every router configuration starts with. */
class DefaultBendHandler implements BendHandler {}
