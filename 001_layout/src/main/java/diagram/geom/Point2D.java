/*
 * A point that passes its x and y unchanged to layout.geom.Point2D2.
 */
package diagram.geom;

public class Point2D extends layout.geom.Point2D2 {
    public Point2D(double x, double y) { super(x, y); }
}
