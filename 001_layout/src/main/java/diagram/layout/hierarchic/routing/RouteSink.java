package diagram.layout.hierarchic.routing;

/** Receives the bend points computed for an edge. */
public interface RouteSink {
    void route(diagram.base.Edge edge, java.util.List<diagram.geom.Point2D> bends);
}
