package layout.base;

/** The nodes of one layer, in order. */
public class PathList extends LayerList {
    public graphlib.base.NodeListCursor nodes() { return new graphlib.base.NodeListCursor(toList()); }
}
