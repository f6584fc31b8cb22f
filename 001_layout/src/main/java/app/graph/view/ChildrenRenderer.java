/*
 * Paints and measures the child items of a group node realizer by turning each ChildItem into a
 * Drawable placed at the realizer's location plus its offset. The paint and getBounds methods walk
 * the same children list, in the same order and with the same offset, so what is drawn and the
 * reported area stay in step.
 */
package app.graph.view;

import app.geom.GeomUtil;
import app.geom.Point2D2;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class ChildrenRenderer implements Drawable {

    private final GroupNodeRealizer m;

    ChildrenRenderer(GroupNodeRealizer m) {
        this.m = m;
    }

    public void paint(Graphics2D gfx) {
        // The color is set before the visibility check, so the graphics color changes even when no
        // child is drawn.
        gfx.setColor(GroupNodeRealizer.getColor(m));

        if (GroupNodeRealizer.getChildren(m) == null
                || !GroupNodeRealizer.isChildrenVisible(m)) {
            return;
        }

        // Children are positioned relative to this point. For example, location (100, 50) with
        // offset (5, -3) gives (105, 47).
        Point2D2 offset = new Point2D2(
                GroupNodeRealizer.getLocation(m).x + GroupNodeRealizer.getOffsetX(m),
                GroupNodeRealizer.getLocation(m).y + GroupNodeRealizer.getOffsetY(m));

        for (int i = 0; i < GroupNodeRealizer.getChildren(m).size(); ++i) {
            final ChildItem item = (ChildItem) GroupNodeRealizer.getChildren(m).get(i);
            Drawable drawable = item.toDrawable(m, offset);
            drawable.paint(gfx);
        }
    }

    public Rectangle getBounds() {
        // Starts as an empty rectangle with negative width and height. It is returned as is when
        // there are no children or they are hidden.
        Rectangle res = new Rectangle(0, 0, -1, -1);

        if (GroupNodeRealizer.getChildren(m) == null
                || !GroupNodeRealizer.isChildrenVisible(m)) {
            return res;
        }

        Point2D2 offset = new Point2D2(
                GroupNodeRealizer.getLocation(m).x + GroupNodeRealizer.getOffsetX(m),
                GroupNodeRealizer.getLocation(m).y + GroupNodeRealizer.getOffsetY(m));

        for (int i = 0; i < GroupNodeRealizer.getChildren(m).size(); ++i) {
            final ChildItem item = (ChildItem) GroupNodeRealizer.getChildren(m).get(i);
            // Each child is rebuilt as a Drawable here, just as in paint, so the bounds follow the
            // same placement.
            Drawable drawable = item.toDrawable(m, offset);
            Rectangle r = drawable.getBounds();
            GeomUtil.union(r, res, res);
        }

        return res;
    }
}
