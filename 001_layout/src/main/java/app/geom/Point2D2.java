/*
 * A point whose constructor passes x and y unchanged to graphlib.geom.Point2D.
 */
package app.geom;

public class Point2D2 extends graphlib.geom.Point2D {
    public Point2D2(double x, double y) { super(x, y); }
}
