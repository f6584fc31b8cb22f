/*
 * Maps each edge to a cursor over its list of route points.
 */
package app.routing.order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.graph.Edge;

/** Route points per edge. */
public class RoutePointMap {
    private final Map<Edge, NodeListCursor> points = new HashMap<>();

    /**
     * Putting the same edge again replaces its earlier list.
     */
    public void put(Edge e, List pts) { points.put(e, new NodeListCursor(pts)); }
    /**
     * Null for an edge that was never put.
     */
    NodeListCursor lookup(Edge e) { return points.get(e); }
}
