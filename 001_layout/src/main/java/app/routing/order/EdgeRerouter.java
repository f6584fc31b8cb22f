package app.routing.order;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import layout.geom.Segment;
import layout.geom.SegmentVisitor;
import layout.graph.Edge;
import layout.graph.EdgeList;
import layout.graph.ItemIntMap;

/** Finds the routed edges to reroute: visits every pair of route items of different edges whose bounds meet. */
public class EdgeRerouter {
    private final Set fixedEdges = new HashSet();

    void fix(Edge e) { fixedEdges.add(e); }

    static boolean isHorizontal(Segment s) { return s.getStart().getY() == s.getEnd().getY(); }
    static boolean isVertical(Segment s) { return s.getStart().getX() == s.getEnd().getX(); }
    static boolean isFixedEdge(EdgeRerouter r, Edge e) { return r.fixedEdges.contains(e); }

    /** Items of different edges that leave the same source or enter the same target. */
    static boolean sharesSide(EdgeRerouter r, RouteItem a, RouteItem b) {
        Edge ea = RouteItem.edgeOf(a), eb = RouteItem.edgeOf(b);
        return ea != eb && (ea.source() == eb.source() || ea.target() == eb.target());
    }

    static void sweep(List<RouteItem> items, SegmentVisitor visitor) {
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                RouteItem a = items.get(i), b = items.get(j);
                if (RouteItem.edgeOf(a) != RouteItem.edgeOf(b)
                        && RouteItem.segmentOf(a).getBounds().intersects(RouteItem.segmentOf(b).getBounds())) {
                    visitor.visit(a, b);
                }
            }
        }
    }

    /** The edges to reroute, in the order found; weights collects each edge's RerouteWeight. */
    public EdgeList findReroutes(List<RouteItem> items, ItemIntMap weights) {
        ItemIntMap routed = new ItemIntMap(), reroute = new ItemIntMap();
        for (RouteItem i : items) {
            routed.setBool(RouteItem.edgeOf(i), true);
            if (weights.get(RouteItem.edgeOf(i)) == null) weights.set(RouteItem.edgeOf(i), new RerouteWeight());
        }
        EdgeList result = new EdgeList();
        sweep(items, new EdgeRerouteVisitor(this, routed, reroute, result, weights));
        return result;
    }
}
