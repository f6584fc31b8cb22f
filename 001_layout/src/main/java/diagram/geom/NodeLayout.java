/*
 * A node box that passes x, y, w and h unchanged to layout.core.NodeSize.
 */
package diagram.geom;

public class NodeLayout extends layout.core.NodeSize {
    public NodeLayout(double x, double y, double w, double h) { super(x, y, w, h); }
}
