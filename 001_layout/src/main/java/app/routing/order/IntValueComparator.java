package app.routing.order;

import java.util.Comparator;
import layout.graph.NodeIntMap;

/**
 * Comparator that orders items by the integer values stored for them
 * in a NodeIntMap.
 */
class IntValueComparator implements Comparator {

    private final NodeIntMap values;
    private final RouteOrderBuilder owner;

    IntValueComparator(RouteOrderBuilder owner, NodeIntMap values) {
        this.owner = owner;
        this.values = values;
    }

    /**
     * Ascending by the stored int value; equal values return 0, so ties keep whatever order the
     * sort gives them.
     */
    public int compare(Object l, Object r) {
        int lv = values.getInt(l);
        int rv = values.getInt(r);
        if (lv < rv) {
            return -1;
        } else if (lv > rv) {
            return 1;
        }
        return 0;
    }
}
