/*
 * Animates a node view's layout change by keeping an AnimationFrame in the selection model while
 * the animation runs. onStart builds a clipper and a frame from the node's bounds, setProgress
 * forwards progress to the frame, and onStop removes the frame and clears it. setProgress
 * therefore works only between start and stop.
 */
package app.graph.view;

import java.awt.Rectangle;

public final class LayoutAnimation extends AnimationBase {

    private final NodeView node;
    private final SelectionModel canvas;
    private final boolean keepAspect;
    private final LayoutListener listener;
    private final Clipper clipper;

    private AnimationFrame current;

    public LayoutAnimation(NodeView node, SelectionModel canvas, boolean keepAspect,
        AnimationObserver callback, long duration, LayoutListener listener,
        Clipper clipper) {

        super(callback, duration);
        this.node = node;
        this.canvas = canvas;
        this.keepAspect = keepAspect;
        this.listener = listener;
        this.clipper = clipper;
    }

    public void onStart() {
        final Rectangle bounds = new Rectangle(node.getBounds());
        // Adds a 10-pixel margin on every side.
        bounds.grow(10, 10);
        final Clipper clip = ClipperFactory.createClipper(node, bounds, clipper);
        // Uses one step per 4 pixels of the larger side, capped at 16. For example, 40x20 gives
        // max(10, 5) = 10 steps, and 200x50 gives 50, capped to 16.
        final int steps = Math.min(16, Math.max(
            (int) Math.rint(bounds.getWidth() / 4d),
            (int) Math.rint(bounds.getHeight() / 4d)));
        current = AnimationFrame.create(clip, bounds, steps, keepAspect);
        canvas.addFrame(current);
        if (listener != null) {
            listener.started(current);
        }
        super.onStart();
    }

    public void setProgress(double progress) {
        current.update(progress);
    }

    public void onStop() {
        // The listener is told before the frame leaves the canvas.
        if (listener != null) {
            listener.stopped(current);
        }
        canvas.removeFrame(current);
        current = null;
        super.onStop();
    }
}
