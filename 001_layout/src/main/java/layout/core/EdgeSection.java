package layout.core;

/** A labelled section of an edge, with its bounds. */
public class EdgeSection {
    private final layout.geom.Bounds bounds;

    public EdgeSection(layout.geom.Bounds bounds) { this.bounds = bounds; }
    public layout.geom.Bounds getBounds() { return bounds; }
}
