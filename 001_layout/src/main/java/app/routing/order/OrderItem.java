package app.routing.order;

import layout.core.PortSide;

/** A route segment in a channel: the group of its route, the side it turns to and its extents. */
public class OrderItem {
    private final OrderGroup group;
    private final PortSide side;
    private final Span bounds, span, altSpan;

    public OrderItem(OrderGroup group, PortSide side, Span bounds, Span span, Span altSpan) {
        this.group = group; this.side = side; this.bounds = bounds; this.span = span; this.altSpan = altSpan;
    }
    OrderGroup getGroup() { return group; }
    PortSide getSide() { return side; }
    Span getBounds() { return bounds; }
    Span getSpan() { return span; }
    Span getAltSpan() { return altSpan; }
}
