/*
 * Tests route ordering and rerouting: ordering channel items by their spans and route-derived
 * keys, rebuilding a route whose first segment is diagonal, marking overlapping edges for
 * rerouting, and the route point and wrapper helpers.
 */
package app.routing.order;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import layout.core.LayoutContext;
import layout.core.PortSide;
import layout.geom.Point2D;
import layout.geom.RouteLink;
import layout.geom.Segment;
import layout.graph.EdgeList;
import layout.graph.ItemIntMap;
import org.junit.jupiter.api.Test;

class RouteOrderTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own fresh layout context.
     */
    private final LayoutContext g = new LayoutContext();

    private static Segment seg(double x1, double y1, double x2, double y2) { return new Segment(new Point2D(x1, y1), new Point2D(x2, y2)); }

    @Test
    void channelItemsAreOrderedByBoundsThenKeys() {
        RouteModel model = new RouteModel();
        OrderGroup channel = new OrderGroup();
        // a: its route turns LEFT then RIGHT around it -> end key; b: no neighbours -> start key
        OrderGroup ra = new OrderGroup(), rb = new OrderGroup();
        // Both items have the same first span (0, 10), so their bounds tie and only the keys
        // separate them.
        OrderItem a = new OrderItem(ra, PortSide.TOP, new Span(0, 10), new Span(0, 4), null);
        OrderItem b = new OrderItem(rb, PortSide.TOP, new Span(0, 10), new Span(0, 2), null);
        Route routeA = new Route(null, new Segment[0], List.of(), null);
        routeA.items.addAll(List.of(new OrderItem(ra, PortSide.LEFT, null, null, null), a, new OrderItem(ra, PortSide.RIGHT, null, null, null)));
        model.putRoute(ra, routeA);
        model.putRoute(rb, new Route(null, new Segment[0], List.of(), null));
        channel.getItems().addAll(List.of(a, b));

        model.order(channel, EdgeOrderComparator.MODE_MID, false); // equal bounds: keys decide
        assertEquals(List.of(b, a), channel.getItems());

        // Span(5, -3) has its smaller end second; ordering uses the minimum, -3, which is below
        // the 0 of a and b.
        OrderItem c = new OrderItem(rb, PortSide.TOP, new Span(5, -3), null, null);
        channel.getItems().add(c);
        model.order(channel, EdgeOrderComparator.MODE_MID, false); // min -3 first
        assertEquals(c, channel.getItems().get(0));
        model.order(channel, EdgeOrderComparator.MODE_START, true); // flipped: keys first
        assertEquals(a, channel.getItems().get(2));
    }

    @Test
    void aRouteThatStartsDiagonallyIsRebuilt() {
        layout.graph.Edge e = g.createEdge(g.createNode(), g.createNode());
        // The first segment runs diagonally from (0, 0) to (10, 20); the rebuilt route keeps both
        // endpoints of the original path.
        Segment[] built = new RouteModel().putRoute(new OrderGroup(), e, new Segment[]{seg(0, 0, 10, 20), seg(10, 20, 10, 40)}, new RouteSettings(1)).segments;
        assertEquals(new Point2D(0, 0), built[0].getStart());
        assertEquals(new Point2D(10, 40), built[built.length - 1].getEnd());
    }

    @Test
    void overlappingSegmentsMarkOneEdgeForRerouting() {
        var n = new layout.graph.Node[]{g.createNode(), g.createNode(), g.createNode(), g.createNode()};
        layout.graph.Edge e1 = g.createEdge(n[0], n[1]), e2 = g.createEdge(n[2], n[3]);
        List<RouteItem> items = List.of(new RouteItem(e1, seg(0, 0, 10, 0)), new RouteItem(e2, seg(5, 0, 15, 0)));
        EdgeRerouter rerouter = new EdgeRerouter();
        ItemIntMap weights = new ItemIntMap();
        EdgeList found = rerouter.findReroutes(items, weights);
        // The two y = 0 segments overlap from x 5 to 10, and only the first edge, e1, is marked.
        assertEquals(List.of(e1), found.toList());

        // Once e1 is fixed it is no longer chosen, so the same overlap marks e2 instead.
        rerouter.fix(e1);
        assertEquals(List.of(e2), rerouter.findReroutes(items, new ItemIntMap()).toList());

        // crossing segments of edges on different sides: no reroute, both weights applied
        List<RouteItem> crossing = List.of(new RouteItem(e1, seg(0, 0, 10, 0)), new RouteItem(e2, seg(5, -5, 5, 5)));
        ItemIntMap w = new ItemIntMap();
        assertTrue(new EdgeRerouter().findReroutes(crossing, w).isEmpty());
        // Weights are stored as RerouteWeight objects keyed by edge; one crossing gives each a
        // count of 1.
        assertEquals(1, ((RerouteWeight) w.get(e1)).count);
        assertEquals(1, ((RerouteWeight) w.get(e2)).count);
    }

    @Test
    void routingHelpers() {
        layout.graph.Edge e = g.createEdge(g.createNode(), g.createNode());
        assertNull(new RoutePointProvider(new RoutePointMap()).getRoutePoints(e)); // no points: null, not an empty list

        RoutedEdgeWrapper inner = new RoutedEdgeWrapper(null, g.createNode(), null);
        // A wrapper made from a node without a link is an unlinked node.
        assertTrue(inner.isUnlinkedNode());
        RoutedEdgeWrapper linked = new RoutedEdgeWrapper(null, e, true, new RouteLink(inner));
        // An edge wrapper takes a fixed flag and an optional link; with a link it counts as
        // linked, without one as unlinked.
        assertTrue(linked.isLinkedEdge() && linked.isFixed());
        assertTrue(new RoutedEdgeWrapper(null, e, false, null).isUnlinkedEdge());
        // A node wrapper given a link counts as linked.
        assertTrue(new RoutedEdgeWrapper(null, g.createNode(), new RouteLink(inner)).isLinkedNode());
    }
}
