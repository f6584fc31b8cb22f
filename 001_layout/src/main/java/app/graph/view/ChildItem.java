package app.graph.view;

import java.awt.Rectangle;

/** A child box of a group node, placed relative to the group. */
public class ChildItem {
    private final Rectangle box;

    public ChildItem(Rectangle box) { this.box = box; }

    /** A filled box in the group's colour, moved by offset. */
    Drawable toDrawable(GroupNodeRealizer group, app.geom.Point2D2 offset) {
        Rectangle r = new Rectangle((int) Math.round(box.x + offset.x), (int) Math.round(box.y + offset.y), box.width, box.height);
        return new Drawable() {
            public void paint(java.awt.Graphics2D gfx) { gfx.fill(r); }
            public Rectangle getBounds() { return new Rectangle(r); }
        };
    }
}
