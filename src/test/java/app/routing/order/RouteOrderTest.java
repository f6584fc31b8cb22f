package app.routing.order;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import layout.core.LayoutContext;
import layout.core.PortSide;
import layout.geom.Bounds;
import layout.geom.Point2D;
import layout.geom.RouteLink;
import layout.geom.Segment;
import layout.graph.EdgeList;
import layout.graph.ItemIntMap;
import org.junit.jupiter.api.Test;

class RouteOrderTest {
    private final LayoutContext g = new LayoutContext();

    private static Segment seg(double x1, double y1, double x2, double y2) { return new Segment(new Point2D(x1, y1), new Point2D(x2, y2)); }

    @Test
    void channelItemsAreOrderedByBoundsThenKeys() {
        RouteModel model = new RouteModel();
        OrderGroup channel = new OrderGroup();
        // a: its route turns LEFT then RIGHT around it -> end key; b: no neighbours -> start key
        OrderGroup ra = new OrderGroup(), rb = new OrderGroup();
        OrderItem a = new OrderItem(ra, PortSide.TOP, new Span(0, 10), new Span(0, 4), null);
        OrderItem b = new OrderItem(rb, PortSide.TOP, new Span(0, 10), new Span(0, 2), null);
        Route routeA = new Route(null, new Segment[0], List.of(), null);
        routeA.items.addAll(List.of(new OrderItem(ra, PortSide.LEFT, null, null, null), a, new OrderItem(ra, PortSide.RIGHT, null, null, null)));
        model.putRoute(ra, routeA);
        model.putRoute(rb, new Route(null, new Segment[0], List.of(), null));
        channel.getItems().addAll(List.of(a, b));

        model.order(channel, EdgeOrderComparator.MODE_MID, false); // equal bounds: keys decide
        assertEquals(List.of(b, a), channel.getItems());

        OrderItem c = new OrderItem(rb, PortSide.TOP, new Span(5, -3), null, null);
        channel.getItems().add(c);
        model.order(channel, EdgeOrderComparator.MODE_MID, false); // min -3 first
        assertEquals(c, channel.getItems().get(0));
        model.order(channel, EdgeOrderComparator.MODE_START, true); // flipped: keys first
        assertEquals(a, channel.getItems().get(2));
    }

    @Test
    void overlappingSegmentsMarkOneEdgeForRerouting() {
        var n = new layout.graph.Node[]{g.createNode(), g.createNode(), g.createNode(), g.createNode()};
        layout.graph.Edge e1 = g.createEdge(n[0], n[1]), e2 = g.createEdge(n[2], n[3]);
        List<RouteItem> items = List.of(new RouteItem(e1, seg(0, 0, 10, 0)), new RouteItem(e2, seg(5, 0, 15, 0)));
        EdgeRerouter rerouter = new EdgeRerouter();
        ItemIntMap weights = new ItemIntMap();
        EdgeList found = rerouter.findReroutes(items, weights);
        assertEquals(List.of(e1), found.toList());

        rerouter.fix(e1);
        assertEquals(List.of(e2), rerouter.findReroutes(items, new ItemIntMap()).toList());

        // crossing segments of edges on different sides: no reroute, both weights applied
        List<RouteItem> crossing = List.of(new RouteItem(e1, seg(0, 0, 10, 0)), new RouteItem(e2, seg(5, -5, 5, 5)));
        ItemIntMap w = new ItemIntMap();
        assertTrue(new EdgeRerouter().findReroutes(crossing, w).isEmpty());
        assertEquals(1, ((RerouteWeight) w.get(e1)).count);
        assertEquals(1, ((RerouteWeight) w.get(e2)).count);
    }

    @Test
    void routeIsRebuiltOrthogonally() {
        layout.graph.Edge e = g.createEdge(g.createNode(), g.createNode());
        Route r = RouteBuilder.routeOf(new RouteBuilder(e, new Segment[]{seg(0, 0, 10, 0), seg(10, 0, 10, 10), seg(10, 10, 20, 10)}), new RouteSettings(1));
        assertEquals("[(0.0, 0.0), (10.0, 0.0), (10.0, 10.0), (20.0, 10.0)]", points(r));
        assertEquals(2, r.lengths.size());
    }

    private static String points(Route r) {
        List<Point2D> p = new ArrayList<>();
        p.add(r.segments[0].getStart());
        for (Segment s : r.segments) p.add(s.getEnd());
        return p.toString();
    }

    @Test
    void routingHelpers() {
        List<Entry> entries = new ArrayList<>(List.of(new Entry(3, "c"), new Entry(1, "a")));
        entries.sort(new EntryKeyComparator(new PortSideResolver()));
        assertEquals(1, entries.get(0).getKey());

        ItemIntMap values = new ItemIntMap();
        values.setInt("x", 5);
        values.setInt("y", -1);
        List<String> keys = new ArrayList<>(List.of("x", "y", "z"));
        keys.sort(new IntValueComparator(new RouteOrderBuilder(), values));
        assertEquals(List.of("y", "z", "x"), keys);

        layout.graph.Edge e = g.createEdge(g.createNode(), g.createNode());
        FixedEdgeFilter filter = new FixedEdgeFilter(new HashSet(Set.of(e)));
        assertFalse(filter.getBool(e));
        assertTrue(filter.getBool("other"));

        RoutePointMap map = new RoutePointMap();
        map.put(e, List.of(new Point2D(1, 2)));
        RoutePointProvider provider = new RoutePointProvider(map);
        assertEquals(List.of(new Point2D(1, 2)), provider.getRoutePoints(e));
        assertNull(provider.getRoutePoints(g.createEdge(g.createNode(), g.createNode())));

        RoutedEdgeWrapper inner = new RoutedEdgeWrapper(null, g.createNode(), null);
        assertTrue(inner.isKindOne());
        RoutedEdgeWrapper linked = new RoutedEdgeWrapper(() -> new Bounds(0, 0, 1, 1), e, true, new RouteLink(inner));
        assertTrue(linked.isKindZero() && linked.isFixed());
        assertEquals(1, linked.getBounds().getWidth());
        assertTrue(new RoutedEdgeWrapper(null, e, false, null).isKindTwo());
        assertTrue(new RoutedEdgeWrapper(null, g.createNode(), new RouteLink(inner)).isKindThree());
    }
}
