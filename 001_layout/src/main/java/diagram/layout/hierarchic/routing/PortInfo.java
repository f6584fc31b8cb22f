package diagram.layout.hierarchic.routing;

/** Gives the port location of an edge end, or null to use the graph's end point. */
public interface PortInfo {
    diagram.geom.Point2D getPort(diagram.base.Edge edge, boolean source);
}
