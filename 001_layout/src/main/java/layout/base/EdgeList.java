package layout.base;

/** A list of edges. */
public class EdgeList extends LayerList {
    public diagram.base.EdgeCursor edges() { return new diagram.base.EdgeCursor(toList()); }
}
