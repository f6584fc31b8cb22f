/*
 * Holds one value, its two neighbour links and the list it sits in; getValue, getData and getInfo
 * all return that value.
 */
package layout.base;

/** A cell of a LayerList. */
public class ListCell {
    protected Object value;
    protected graphlib.base.ListCell prev, next;
    protected LayerList owner;

    public graphlib.base.ListCell next() { return next; }
    public graphlib.base.ListCell prev() { return prev; }
    public Object getValue() { return value; }
    public Object getData() { return value; }
    public Object getInfo() { return value; }
}
