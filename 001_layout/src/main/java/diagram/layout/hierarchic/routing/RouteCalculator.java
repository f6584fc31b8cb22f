package diagram.layout.hierarchic.routing;

import java.util.ArrayList;
import java.util.List;

import diagram.base.EdgeCursor;
import diagram.geom.Point2D;
import layout.core.LayoutContext;

/**
 * Routes each edge orthogonally: down from its source by the router's margin, across, and into
 * its target; edges whose ends share an x get no bends.
 */
public class RouteCalculator {
    private final EdgeRouter router;

    public RouteCalculator(EdgeRouter router) { this.router = router; }

    public void route(LayoutContext graph, PortInfo ports, RouteSink sink) {
        for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
            diagram.base.Edge e = c.edge();
            Point2D s = ports == null ? null : ports.getPort(e, true);
            Point2D t = ports == null ? null : ports.getPort(e, false);
            if (s == null) s = graph.getSourcePoint(e);
            if (t == null) t = graph.getTargetPoint(e);
            List<Point2D> bends = new ArrayList<>();
            if (s.x != t.x) {
                double y = s.y + router.getMargin() + Math.max(0, (t.y - s.y) / 2 - router.getMargin());
                bends.add(new Point2D(s.x, y));
                bends.add(new Point2D(t.x, y));
            }
            graph.getEdgeLayout(e).clearPoints();
            for (Point2D p : bends) graph.getEdgeLayout(e).addPoint(p.x, p.y);
            sink.route(e, bends);
        }
    }
}
