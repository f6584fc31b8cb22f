package layout.hierarchic.routing;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import graphlib.geom.Point2D;
import graphlib.layout.Port;

/** Ports side by side, each with its margin before and after it. */
class PortArrangement {
    private final Map<Port, Point2D> locations = new HashMap<>();
    private double width, leading, trailing;

    PortArrangement(Iterator ports) {
        boolean first = true;
        while (ports.hasNext()) {
            Port p = (Port) ports.next();
            double m = NodeLayoutInfo.getPortMarginOf(p);
            if (first) leading = m;
            first = false;
            width += m;
            locations.put(p, new Point2D(width, 0));
            width += m;
            trailing = m;
        }
    }
    Rectangle2D getSize() { return new Rectangle2D.Double(0, 0, width, 0); }
    double getLeadingSpace() { return leading; }
    double getTrailingSpace() { return trailing; }
    Point2D getPortLocation(Port p) { return locations.get(p); }
}
