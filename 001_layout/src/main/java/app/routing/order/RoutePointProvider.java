/*
 * Supplies the route points stored for each edge in a RoutePointMap, and accepts every edge.
 */
package app.routing.order;

import java.util.List;
import layout.graph.Edge;

/**
 * Route point source backed by a RoutePointMap; accepts every edge.
 */
public class RoutePointProvider implements RoutePointSource {

    private final RoutePointMap points;

    public RoutePointProvider(RoutePointMap points) {
        this.points = points;
    }

    /**
     * Returns null when the map has no cursor for the edge; otherwise returns the cursor's point
     * list.
     */
    public List getRoutePoints(Edge edge) {
        NodeListCursor c = points.lookup(edge);
        return c == null ? null : c.getPoints();
    }

    public boolean acceptsEdge(Edge edge) {
        return true;
    }
}
