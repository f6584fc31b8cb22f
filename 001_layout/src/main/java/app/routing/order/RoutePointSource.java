package app.routing.order;

import java.util.List;

import layout.graph.Edge;

/** Supplies route points for edges it accepts. */
interface RoutePointSource {
    List getRoutePoints(Edge edge);
    boolean acceptsEdge(Edge edge);
}
