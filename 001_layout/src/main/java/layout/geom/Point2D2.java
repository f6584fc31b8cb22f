/*
 * An empty subclass of Point2D, adding only a matching constructor.
 */
package layout.geom;

public class Point2D2 extends Point2D {
    public Point2D2(double x, double y) { super(x, y); }
}
