/*
 * Keeps values in a chain of cells and hands those cells to callers, who can then insert ahead of
 * a cell or unlink it without a search. Every insertion runs through insertBefore, which also
 * counts size. Removal by value scans from the head. sort and reverse copy the values out, clear
 * the chain and relink new cells, so cells obtained earlier no longer belong to the list.
 */
package layout.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Doubly linked list of values with visible cells; the list names of this library extend it. */
public class LayerList implements Iterable {
    graphlib.base.ListCell first, last;
    int size;

    public int size() { return size; }
    public boolean isEmpty() { return size == 0; }
    public graphlib.base.ListCell firstCell() { return first; }
    public graphlib.base.ListCell lastCell() { return last; }
    public Object first() { return first == null ? null : first.getValue(); }
    public Object last() { return last == null ? null : last.getValue(); }

    /**
     * A null ref appends at the tail; otherwise the new cell goes just ahead of ref and becomes
     * first when ref had no predecessor.
     */
    public graphlib.base.ListCell insertBefore(Object o, ListCell ref) {
        graphlib.base.ListCell c = new graphlib.base.ListCell();
        c.value = o;
        c.owner = this;
        if (ref == null) {
            c.prev = last;
            if (last != null) last.next = c; else first = c;
            last = c;
        } else {
            c.next = (graphlib.base.ListCell) ref;
            c.prev = ref.prev;
            if (ref.prev != null) ref.prev.next = c; else first = c;
            ref.prev = c;
        }
        size++;
        return c;
    }
    public graphlib.base.ListCell addFirst(Object o) { return insertBefore(o, first); }
    public graphlib.base.ListCell addLast(Object o) { return insertBefore(o, null); }
    public graphlib.base.ListCell add(Object o) { return addLast(o); }
    public graphlib.base.ListCell append(Object o) { return addLast(o); }
    public graphlib.base.ListCell prepend(Object o) { return addFirst(o); }
    public void appendAll(LayerList other) { for (Object o : other) addLast(o); }

    /** Unlinks the cell; the cell keeps its own links, so a loop may still step on from it. */
    public Object removeCell(ListCell c) {
        // A missing neighbour means the cell sat at an end, so first or last moves on to the
        // remaining neighbour.
        if (c.prev != null) c.prev.next = c.next; else first = c.next;
        if (c.next != null) c.next.prev = c.prev; else last = c.prev;
        c.owner = null;
        size--;
        return c.value;
    }
    public boolean remove(Object o) {
        for (ListCell c = first; c != null; c = c.next) {
            // Objects.equals lets a null argument match a null value; only the first match from
            // the head is removed.
            if (java.util.Objects.equals(c.value, o)) { removeCell(c); return true; }
        }
        return false;
    }
    public void clear() { first = last = null; size = 0; }
    public List toList() { List l = new ArrayList(size); for (Object o : this) l.add(o); return l; }

    /** Stable sort of the values; the cells are rebuilt. */
    public void sort(Comparator c) { List l = toList(); l.sort(c); clear(); for (Object o : l) addLast(o); }
    /**
     * Prepending each value in turn puts the last one at the head: a, b, c becomes c, b, a.
     */
    public void reverse() { List l = toList(); clear(); for (Object o : l) addFirst(o); }

    public Iterator iterator() {
        return new Iterator() {
            ListCell c = first;
            public boolean hasNext() { return c != null; }
            public Object next() { Object v = c.value; c = c.next; return v; }
        };
    }
}
