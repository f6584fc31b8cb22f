package app.graph.view;

/** Told when an animation starts and stops. */
public interface AnimationObserver {
    void animationStarted(AnimationBase animation);
    void animationStopped(AnimationBase animation);
}
