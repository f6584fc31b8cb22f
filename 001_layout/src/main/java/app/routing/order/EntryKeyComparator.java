/*
 * Sorts Entry objects in ascending order of getKey, through Compare.compare.
 */
package app.routing.order;

import java.util.Comparator;
import layout.util.Compare;

/**
 * Comparator that sorts entries by their keys.
 */
class EntryKeyComparator implements Comparator {

    private final PortSideResolver owner;

    EntryKeyComparator(PortSideResolver owner) {
        this.owner = owner;
    }

    public int compare(Object l, Object r) {
        Entry a = (Entry) l;
        Entry b = (Entry) r;

        return Compare.compare(a.getKey(), b.getKey());
    }
}
