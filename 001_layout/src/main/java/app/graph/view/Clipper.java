package app.graph.view;

import java.awt.Rectangle;

/** The region a frame may draw into; null means unclipped. */
public class Clipper {
    private final Rectangle clip;

    Clipper(Rectangle clip) { this.clip = clip; }
    public Rectangle getClip() { return clip == null ? null : new Rectangle(clip); }
}
