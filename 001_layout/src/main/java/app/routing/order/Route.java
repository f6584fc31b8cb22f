/*
 * Stores one edge's segments, step lengths, settings and an ordered item list; an item's
 * neighbours are found by its position in that list.
 */
package app.routing.order;

import java.util.ArrayList;
import java.util.List;

import layout.geom.Segment;
import layout.graph.Edge;

/** An edge's route: its segments, the step lengths, and its channel items in order. */
public class Route {
    final Edge edge;
    public final Segment[] segments;
    final List lengths;
    final RouteSettings settings;
    final List<OrderItem> items = new ArrayList<>();

    Route(Edge edge, Segment[] segments, List lengths, RouteSettings settings) {
        this.edge = edge; this.segments = segments; this.lengths = lengths; this.settings = settings;
    }
    /**
     * Null when the item is first in the list or absent from it.
     */
    OrderItem previousOf(OrderItem item) { int i = items.indexOf(item); return i > 0 ? items.get(i - 1) : null; }
    /**
     * Null when the item is last in the list or absent from it.
     */
    OrderItem nextOf(OrderItem item) { int i = items.indexOf(item); return i >= 0 && i + 1 < items.size() ? items.get(i + 1) : null; }
}
