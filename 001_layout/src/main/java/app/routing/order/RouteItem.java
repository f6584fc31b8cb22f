/*
 * Pairs an edge with one of its segments; package code reads both through the static accessors
 * edgeOf and segmentOf.
 */
package app.routing.order;

import layout.geom.Segment;
import layout.graph.Edge;

/** A segment of a routed edge. */
public class RouteItem {
    private final Edge edge;
    private final Segment segment;

    public RouteItem(Edge edge, Segment segment) { this.edge = edge; this.segment = segment; }
    static Segment segmentOf(RouteItem i) { return i.segment; }
    static Edge edgeOf(RouteItem i) { return i.edge; }
}
