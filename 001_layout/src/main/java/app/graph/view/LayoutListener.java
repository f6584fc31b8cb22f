package app.graph.view;

/** Told when a node highlight frame appears and goes. */
public interface LayoutListener {
    void started(AnimationFrame frame);
    void stopped(AnimationFrame frame);
}
