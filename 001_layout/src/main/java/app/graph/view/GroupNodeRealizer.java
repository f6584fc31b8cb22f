/*
 * Holds a group node's fixed location and colour, its child boxes, a visibility flag and an
 * offset. Package code reads each field through the static getters below, and getChildrenDrawable
 * wraps this node in a ChildrenRenderer.
 */
package app.graph.view;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/** A group node: location, colour, child boxes shown at an offset, and their renderer. */
public class GroupNodeRealizer {
    private final Point2D.Double location;
    private final Color color;
    /**
     * A raw list of ChildItem; getChildren returns this same list, so changes made through it show
     * here.
     */
    private final List children = new ArrayList();
    private boolean childrenVisible = true;
    private double offsetX, offsetY;

    public GroupNodeRealizer(double x, double y, Color color) { location = new Point2D.Double(x, y); this.color = color; }

    public void addChild(ChildItem c) { children.add(c); }
    void setChildrenVisible(boolean v) { childrenVisible = v; }
    /**
     * The offset is only stored here and is read back through getOffsetX and getOffsetY.
     */
    public void setOffset(double x, double y) { offsetX = x; offsetY = y; }
    /**
     * Each call builds a new renderer for this node.
     */
    public Drawable getChildrenDrawable() { return new ChildrenRenderer(this); }

    static Color getColor(GroupNodeRealizer m) { return m.color; }
    static List getChildren(GroupNodeRealizer m) { return m.children; }
    static boolean isChildrenVisible(GroupNodeRealizer m) { return m.childrenVisible; }
    static Point2D.Double getLocation(GroupNodeRealizer m) { return m.location; }
    static double getOffsetX(GroupNodeRealizer m) { return m.offsetX; }
    static double getOffsetY(GroupNodeRealizer m) { return m.offsetY; }
}
