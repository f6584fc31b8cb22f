/*
 * Keeps the frames on the canvas in the order they were added, along with a set of selected edges.
 */
package app.graph.view;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.base.Edge;

/** The view's canvas frames and its selected edges. */
public class SelectionModel {
    private final List<AnimationFrame> frames = new ArrayList<>();
    private final Set<Edge> selected = new HashSet<>();

    void addFrame(AnimationFrame f) { frames.add(f); }
    void removeFrame(AnimationFrame f) { frames.remove(f); }
    /**
     * Returns the live list, not a copy.
     */
    public List<AnimationFrame> getFrames() { return frames; }
    /**
     * Because this is a set, selecting an edge twice keeps one entry, and deselecting an
     * unselected edge does nothing.
     */
    public void setSelected(Edge e, boolean s) { if (s) selected.add(e); else selected.remove(e); }
    public boolean isSelected(Edge e) { return selected.contains(e); }
}
