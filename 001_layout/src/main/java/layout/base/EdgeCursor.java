package layout.base;

import java.util.List;

/** Cursor over a snapshot of edges: ok/next and valid/advance are the same steps. */
public class EdgeCursor {
    private final List items;
    private int pos;

    protected EdgeCursor(List items) { this.items = items; }
    public boolean ok() { return pos < items.size(); }
    public boolean valid() { return ok(); }
    public void next() { pos++; }
    public void advance() { pos++; }
    public app.base.Edge edge() { return (app.base.Edge) items.get(pos); }
}
