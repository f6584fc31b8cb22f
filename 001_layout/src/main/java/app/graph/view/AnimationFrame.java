package app.graph.view;

import java.awt.Rectangle;

/**
 * A highlight frame that grows from the center of its bounds to the full bounds in steps,
 * clipped to its clipper's region.
 */
public class AnimationFrame {
    private final Clipper clipper;
    private final Rectangle bounds;
    private final int steps;
    private final boolean keepAspect;
    private Rectangle current;

    private AnimationFrame(Clipper clipper, Rectangle bounds, int steps, boolean keepAspect) {
        this.clipper = clipper; this.bounds = bounds; this.steps = steps; this.keepAspect = keepAspect;
        update(0);
    }
    static AnimationFrame create(Clipper clipper, Rectangle bounds, int steps, boolean keepAspect) {
        return new AnimationFrame(clipper, bounds, steps, keepAspect);
    }

    /** Progress 0..1 is rounded down to whole steps; without keepAspect the height is full from the start. */
    void update(double progress) {
        double f = steps <= 0 ? 1 : Math.floor(Math.max(0, Math.min(1, progress)) * steps) / steps;
        int w = (int) Math.round(bounds.width * f), h = keepAspect ? (int) Math.round(bounds.height * f) : bounds.height;
        Rectangle r = new Rectangle((int) bounds.getCenterX() - w / 2, (int) bounds.getCenterY() - h / 2, w, h);
        Rectangle clip = clipper == null ? null : clipper.getClip();
        current = clip == null ? r : r.intersection(clip);
    }
    public Rectangle getCurrent() { return new Rectangle(current); }
    public int getSteps() { return steps; }
}
