/*
 * A list cursor whose protected constructor passes the items to layout.base.NodeListCursor.
 */
package diagram.base;

public class NodeListCursor extends layout.base.NodeListCursor {
    protected NodeListCursor(java.util.List items) { super(items); }
}
