package app.graph.view;

/** An animation of a given duration; its player calls onStart, then progress updates, then onStop. */
public abstract class AnimationBase {
    private final AnimationObserver observer;
    private final long duration;

    protected AnimationBase(AnimationObserver observer, long duration) { this.observer = observer; this.duration = duration; }
    public long getDuration() { return duration; }
    public void onStart() { if (observer != null) observer.animationStarted(this); }
    public abstract void setProgress(double progress);
    public void onStop() { if (observer != null) observer.animationStopped(this); }
}
