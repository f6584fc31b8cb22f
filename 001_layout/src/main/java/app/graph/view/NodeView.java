package app.graph.view;

import java.awt.Rectangle;

/** A node's view with its bounds. */
public class NodeView {
    private final Rectangle bounds;

    public NodeView(Rectangle bounds) { this.bounds = new Rectangle(bounds); }
    public Rectangle getBounds() { return new Rectangle(bounds); }
}
