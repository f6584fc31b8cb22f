/*
 * A list cursor whose public constructor lets other packages create one directly.
 */
package graphlib.base;

public class NodeListCursor extends diagram.base.NodeListCursor {
    public NodeListCursor(java.util.List items) { super(items); }
}
