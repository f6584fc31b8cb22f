/*
 * An immutable segment between two points, with its bounding box and crossing tests.
 */
package layout.geom;

/** A straight line segment. */
public class Segment {
    private final Point2D start, end;

    public Segment(Point2D start, Point2D end) { this.start = start; this.end = end; }
    public Point2D getStart() { return start; }
    public Point2D getEnd() { return end; }
    public Segment reversed() { return new Segment(end, start); }
    public Bounds getBounds() {
        return new Bounds(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.abs(end.x - start.x), Math.abs(end.y - start.y));
    }
    public boolean intersects(Bounds b) { return getBounds().intersects(b); }

    /** The crossing point of two segments, null when they don't meet or run parallel. */
    public static Point2D intersection(Segment a, Segment b) {
        double rx = a.end.x - a.start.x, ry = a.end.y - a.start.y, sx = b.end.x - b.start.x, sy = b.end.y - b.start.y;
        // Solves a.start + t·r = b.start + u·s with cross products; d is the cross product of the
        // two directions and is zero for parallel ones.
        double d = rx * sy - ry * sx;
        if (d == 0) return null;
        double qx = b.start.x - a.start.x, qy = b.start.y - a.start.y;
        double t = (qx * sy - qy * sx) / d, u = (qx * ry - qy * rx) / d;
        // Both parameters must lie in [0, 1]: (0,0)-(2,2) against (0,2)-(2,0) gives d = −8, t = u
        // = 0.5 and the point (1,1).
        return t < 0 || t > 1 || u < 0 || u > 1 ? null : new Point2D(a.start.x + t * rx, a.start.y + t * ry);
    }
}
