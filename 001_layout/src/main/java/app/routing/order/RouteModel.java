package app.routing.order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The routes by item group, and the ordering of the items in a channel. */
class RouteModel {
    private final Map<OrderGroup, Route> routes = new HashMap<>();
    private final EdgeOrderComparator comparator = new EdgeOrderComparator(this);

    void putRoute(OrderGroup group, Route route) { routes.put(group, route); }
    Route routeFor(OrderGroup group) { return routes.get(group); }

    /** Sorts the channel's items in the given mode (MODE_START, MODE_MID or MODE_END). */
    void order(OrderGroup channel, int mode, boolean flipped) {
        comparator.setMode(mode);
        comparator.setFlipped(flipped);
        comparator.computeOrderKeys(channel);
        ((List) channel.getItems()).sort(comparator);
    }
}
