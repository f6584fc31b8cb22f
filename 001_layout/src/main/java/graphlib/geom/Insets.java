package graphlib.geom;

/** Space at the four sides of a box. */
public class Insets {
    public final double top, left, bottom, right;

    public Insets(double top, double left, double bottom, double right) {
        this.top = top; this.left = left; this.bottom = bottom; this.right = right;
    }
}
