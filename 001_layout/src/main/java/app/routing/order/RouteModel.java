package app.routing.order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.geom.Segment;
import layout.graph.Edge;

/** The routes by item group, and the ordering of the items in a channel. */
public class RouteModel {
    private final Map<OrderGroup, Route> routes = new HashMap<>();
    private final EdgeOrderComparator comparator = new EdgeOrderComparator(this);

    void putRoute(OrderGroup group, Route route) { routes.put(group, route); }
    /** Rebuilds the edge's segments as an orthogonal route and keeps it as the group's route. */
    public Route putRoute(OrderGroup group, Edge edge, Segment[] segments, RouteSettings settings) {
        Route route = RouteBuilder.routeOf(new RouteBuilder(edge, segments), settings);
        putRoute(group, route);
        return route;
    }
    Route routeFor(OrderGroup group) { return routes.get(group); }

    /** Sorts the channel's items in the given mode (MODE_START, MODE_MID or MODE_END). */
    public void order(OrderGroup channel, int mode, boolean flipped) {
        comparator.setMode(mode);
        comparator.setFlipped(flipped);
        comparator.computeOrderKeys(channel);
        ((List) channel.getItems()).sort(comparator);
    }
}
