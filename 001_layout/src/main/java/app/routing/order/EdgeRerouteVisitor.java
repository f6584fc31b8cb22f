package app.routing.order;

import layout.geom.Bounds;
import layout.geom.Segment;
import layout.geom.SegmentVisitor;
import layout.graph.EdgeList;
import layout.graph.NodeSideMap;

/**
 * SegmentVisitor callback used during collision detection
 * on routed edges.  Instances are created internally
 */
class EdgeRerouteVisitor implements SegmentVisitor {

    private final NodeSideMap edgeIsRouted;
    private final NodeSideMap edgeReroute;
    private final EdgeList rerouteEdges;
    private final NodeSideMap edgeRerouteWeight;
    private final EdgeRerouter owner;

    EdgeRerouteVisitor(EdgeRerouter owner, NodeSideMap edgeIsRouted, NodeSideMap edgeReroute, EdgeList rerouteEdges, NodeSideMap edgeRerouteWeight) {
        this.owner = owner;
        this.edgeIsRouted = edgeIsRouted;
        this.edgeReroute = edgeReroute;
        this.rerouteEdges = rerouteEdges;
        this.edgeRerouteWeight = edgeRerouteWeight;
    }

    /**
     * Called for a pair of route items. Each overlap marks at most one edge, recorded in both
     * rerouteEdges and edgeReroute so no edge is added twice.
     */
    public void visit(Object l, Object r) {
        boolean enabled = RouteConfig.enabled;
        RouteItem a = (RouteItem) l;
        RouteItem b = (RouteItem) r;

        if (!EdgeRerouter.sharesSide(owner, a, b)) {
            // segments of equal orientation may overlap

            if (EdgeRerouter.isHorizontal(RouteItem.segmentOf(a)) == EdgeRerouter.isHorizontal(RouteItem.segmentOf(b)) || EdgeRerouter.isVertical(RouteItem.segmentOf(a)) == EdgeRerouter.isVertical(RouteItem.segmentOf(b))) {
                Bounds bnds = RouteItem.segmentOf(a).getBounds();
                // grow intersection bounds by small epsilon
                Bounds t = new Bounds(bnds.getX() - 0.000001, bnds.getY() - 0.000001, bnds.getWidth() + 2 * 0.000001, bnds.getHeight() + 2 * 0.000001);
                if (RouteItem.segmentOf(b).intersects(t)) {
                    // check which edge to reroute

                    // rerouting one of two collided edges is sufficient

                    // collision avoidance priorities
                    //
                    // 1. edge a
                    // 2. edge b

                    if (edgeIsRouted.getBool(RouteItem.edgeOf(a)) && !EdgeRerouter.isFixedEdge(owner, RouteItem.edgeOf(a))) {
                        // If either edge is already marked, the overlap counts as handled and
                        // nothing is added.
                        if (edgeReroute.getBool(RouteItem.edgeOf(a)) || edgeReroute.getBool(RouteItem.edgeOf(b))) {
                            // one edge will reroute
                        } else {
                            // only a will reroute
                            rerouteEdges.add(RouteItem.edgeOf(a));
                            edgeReroute.set(RouteItem.edgeOf(a), true);
                        }
                    }

                    // If a was marked just above, this test is true and b is left alone.
                    if (edgeIsRouted.getBool(RouteItem.edgeOf(b)) && !EdgeRerouter.isFixedEdge(owner, RouteItem.edgeOf(b))) {
                        if (edgeReroute.getBool(RouteItem.edgeOf(a)) || edgeReroute.getBool(RouteItem.edgeOf(b))) {
                            // already resolved
                        } else {
                            // only b will reroute
                            rerouteEdges.add(RouteItem.edgeOf(b));
                            edgeReroute.set(RouteItem.edgeOf(b), true);
                        }
                    }
                }
            }
        }

        // This check runs whether or not the overlap test above fired, so one pair can be handled
        // by both.
        if (Segment.intersection(RouteItem.segmentOf(a), RouteItem.segmentOf(b)) != null) {

            // two types of collision:
            //
            // (i) collisions on shared side
            // (ii) collisions on different sides
            //
            // type (i) is resolved by re-routing edge a
            // unless the edge is fixed

            if (EdgeRerouter.sharesSide(owner, a, b)) {
                // case (i)

                // update the rerouting weight of edge a
                RerouteWeight wa = (RerouteWeight) edgeRerouteWeight.get(RouteItem.edgeOf(a));
                RerouteWeight.apply(wa);

                // a's weight has already been applied here, even when a is not rerouted.
                if (!edgeIsRouted.getBool(RouteItem.edgeOf(a)) || EdgeRerouter.isFixedEdge(owner, RouteItem.edgeOf(a)) || edgeReroute.getBool(RouteItem.edgeOf(a))) {
                    // already resolved or not reroutable
                    return;
                }

                // only a will reroute
                rerouteEdges.add(RouteItem.edgeOf(a));
                edgeReroute.set(RouteItem.edgeOf(a), true);
                if (!enabled) {
                    return;
                }
            }

            // update the rerouting weights of both edges

            {
                // In the shared-side case with enabled set, a's weight is applied a second time
                // here.
                RerouteWeight wa = (RerouteWeight) edgeRerouteWeight.get(RouteItem.edgeOf(a));
                RerouteWeight.apply(wa);
            }
            {
                RerouteWeight wb = (RerouteWeight) edgeRerouteWeight.get(RouteItem.edgeOf(b));
                RerouteWeight.apply(wb);
            }
        }
    }
}
