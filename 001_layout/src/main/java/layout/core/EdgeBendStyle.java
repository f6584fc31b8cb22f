package layout.core;

import java.util.ArrayList;
import java.util.List;

/** The bend points of an edge, in order from source to target. */
public class EdgeBendStyle {
    private final List<app.geom.Point2D2> points = new ArrayList<>();

    public void clearPoints() { points.clear(); }
    public void addPoint(double x, double y) { points.add(new app.geom.Point2D2(x, y)); }
    public List<app.geom.Point2D2> getPoints() { return points; }
}
