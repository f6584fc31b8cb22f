/*
 * An immutable rectangle given by its corner and size, with an overlap test.
 */
package layout.geom;

/** An axis-parallel rectangle. */
public class Bounds {
    private final double x, y, width, height;

    public Bounds(double x, double y, double width, double height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
    }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
    /**
     * Rectangles that only touch count as intersecting, since every comparison uses <=:
     * (0,0,10,10) and (10,0,5,5) share x = 10 and return true.
     */
    public boolean intersects(Bounds b) {
        return b.x <= x + width && x <= b.x + b.width && b.y <= y + height && y <= b.y + b.height;
    }
}
