package layout.base;

import java.util.List;

/** Cursor over a snapshot of nodes: ok/next and valid/advance are the same steps. */
public class NodeListCursor {
    private final List items;
    private int pos;

    protected NodeListCursor(List items) { this.items = items; }
    public boolean ok() { return pos < items.size(); }
    public boolean valid() { return ok(); }
    public void next() { pos++; }
    public void advance() { pos++; }
    public graphlib.base.Node node() { return (graphlib.base.Node) items.get(pos); }
}
