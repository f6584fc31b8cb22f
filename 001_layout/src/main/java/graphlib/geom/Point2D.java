/*
 * A point that passes its x and y unchanged to diagram.geom.Point2D.
 */
package graphlib.geom;

public class Point2D extends diagram.geom.Point2D {
    public Point2D(double x, double y) { super(x, y); }
}
