package app.graph.view;

import java.awt.Rectangle;

final class ClipperFactory {
    private ClipperFactory() {}

    /** The frame bounds, cut to the outer clipper's region when there is one. */
    static Clipper createClipper(NodeView node, Rectangle bounds, Clipper outer) {
        Rectangle r = new Rectangle(bounds);
        if (outer != null && outer.getClip() != null) r = r.intersection(outer.getClip());
        return new Clipper(r);
    }
}
