/*
 * A cursor over the given item list, handled by layout.base.EdgeCursor.
 */
package diagram.base;

public class EdgeCursor extends layout.base.EdgeCursor {
    public EdgeCursor(java.util.List items) { super(items); }
}
