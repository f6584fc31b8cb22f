/*
 * An immutable value: four public final fields set once in the constructor, each also readable
 * through its own getter.
 */
package layout.core;

/** A node's box: upper-left corner and size. */
public class NodeSize {
    public final double x, y, width, height;

    public NodeSize(double x, double y, double width, double height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
    }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }
}
