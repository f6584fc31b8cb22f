package layout.geom;

/** An immutable point; the point names of this library extend it. */
public class Point2D {
    public final double x, y;

    public Point2D(double x, double y) { this.x = x; this.y = y; }
    public double getX() { return x; }
    public double getY() { return y; }
    public boolean equals(Object o) { return o instanceof Point2D p && p.x == x && p.y == y; }
    public int hashCode() { return Double.hashCode(x) * 31 + Double.hashCode(y); }
    public String toString() { return "(" + x + ", " + y + ")"; }
}
