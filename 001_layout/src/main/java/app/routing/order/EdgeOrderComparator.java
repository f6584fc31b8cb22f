/*
 * Sorts the items of an OrderGroup along a shared run. computeOrderKeys must run for a group
 * before sorting it, because it fills the keys map that compare and compareByOffset read. Each key
 * comes from the port sides of the item's previous and next neighbours on its route. compare
 * combines that key with bound positions chosen by mode and with span lengths, and flipped decides
 * whether the key or the bounds take precedence.
 */
package app.routing.order;

import java.util.ArrayList;
import java.util.Comparator;
import layout.core.PortSide;
import layout.graph.ItemIntMap;
import layout.util.Compare;
import layout.util.Graphs;

/**
 * Internal comparator for sorting order items within a group.
 */
class EdgeOrderComparator implements Comparator {

    /**
     * Ranks stored per item; when keys decide the order, a lower key sorts first.
     */
    private static final int KEY_START = 0;
    private static final int KEY_MID = 1;
    private static final int KEY_END = 2;

    /**
     * Select which pair of bounds compareByMode compares, and in which order; the constructor
     * starts in MODE_MID.
     */
    static final int MODE_START = 0;
    static final int MODE_MID = 1;
    static final int MODE_END = 2;

    private final RouteModel owner;
    private final ItemIntMap keys;

    /**
     * When true, compare ranks by key before bounds; when false, bounds come first.
     */
    private boolean flipped;
    private int mode;

    EdgeOrderComparator(RouteModel owner) {
        this.owner = owner;
        this.keys = Graphs.createItemIntMap();
        this.mode = MODE_MID;
    }

    boolean isFlipped() {
        return flipped;
    }

    void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void computeOrderKeys(OrderGroup group) {
        boolean enabled = RouteConfig.enabled;

        // assign each item a key from the sides of its neighbours on the route

        for (OrderItem item : (ArrayList<OrderItem>) group.getItems()) {
            // KEY_START stays when neither neighbour exists or no side pattern matches.
            int key = KEY_START;

            if (item.getGroup() == null) {
                keys.put(item, key);
                if (!enabled) {
                    continue;
                }
            }

            Route rp = owner.routeFor(item.getGroup());

            OrderItem before = rp.previousOf(item);
            OrderItem after = rp.nextOf(item);

            // With RouteConfig.enabled off, the first matching case leaves the block and settles
            // the key. With it on, the checks fall through and a later one can replace an earlier
            // key. Example with it off: previous LEFT and next RIGHT gives KEY_END, while previous
            // RIGHT and next LEFT gives KEY_MID.
            assign: {
                if (before != null && after != null) {
                    if ((before.getSide() == PortSide.LEFT && after.getSide() == PortSide.RIGHT) || (before.getSide() == PortSide.TOP && after.getSide() == PortSide.BOTTOM)) {
                        key = KEY_END;
                        if (!enabled) {
                            break assign;
                        }
                    }
                    // Reached with both neighbours present; any pair other than RIGHT then LEFT,
                    // or BOTTOM then TOP, leaves the key as it stands.
                    if ((before.getSide() != PortSide.RIGHT || after.getSide() != PortSide.LEFT) && (before.getSide() != PortSide.BOTTOM || after.getSide() != PortSide.TOP)) {
                        break assign;
                    }
                    key = KEY_MID;
                    if (!enabled) {
                        break assign;
                    }
                }

                if (before != null) {
                    if (before.getSide() == PortSide.LEFT || before.getSide() == PortSide.TOP) {
                        key = KEY_END;
                        if (!enabled) {
                            break assign;
                        }
                    }

                    key = KEY_MID;
                    if (!enabled) {
                        break assign;
                    }
                }

                if (after != null) {
                    if (after.getSide() == PortSide.LEFT || after.getSide() == PortSide.TOP) {
                        key = KEY_MID;
                        if (enabled) {
                            key = KEY_END;
                        }
                    } else {
                        key = KEY_END;
                    }
                }
            }

            keys.put(item, key);

            // With RouteConfig.enabled set, the loop stops once the first item has its key stored.
            if (enabled) {
                break;
            }
        }
    }

    /**
     * Example, not flipped, MODE_MID: bounds with min 2 and min 4 put a first whatever the keys
     * are. Equal bounds fall back to the key, and equal keys fall back to the span lengths.
     */
    public int compare(Object l, Object r) {
        OrderItem a = (OrderItem) l;
        OrderItem b = (OrderItem) r;

        int akey = keys.getInt(a);
        int bkey = keys.getInt(b);

        // Flipped order: the key decides first, then span length splits items with equal keys,
        // then bounds.
        if (isFlipped()) {
            if (akey == bkey) {
                int k = compareByOffset(a, b);
                if (k == 0) {
                    k = compareByMode(a, b);
                }
                return k;
            } else {
                return Compare.compare(akey, bkey);
            }
        }

        int k = compareByMode(a, b);
        if (k == 0) {
            if (akey == bkey) {
                return compareByOffset(a, b);
            } else {
                return Compare.compare(akey, bkey);
            }
        }
        return k;
    }

    /**
     * Returns 0 for a mode outside the three constants, which leaves the decision to the caller's
     * next criterion.
     */
    private int compareByMode(OrderItem a, OrderItem b) {
        Span as = a.getBounds();
        Span bs = b.getBounds();

        if (getMode() == MODE_START) {
            int k = Compare.compare(as.getStart(), bs.getStart());
            if (k != 0) {
                return k;
            }
            return Compare.compare(as.getEnd(), bs.getEnd());
        } else if (getMode() == MODE_MID) {
            int k = Compare.compare(as.getMin(), bs.getMin());
            if (k != 0) {
                return k;
            }
            return Compare.compare(as.getMax(), bs.getMax());
        } else if (getMode() == MODE_END) {
            int k = Compare.compare(as.getMax(), bs.getMax());
            if (k != 0) {
                return k;
            }
            return Compare.compare(as.getMin(), bs.getMin());
        }

        return 0;
    }

    /**
     * Length of the span from min to max; a missing span counts as 0.
     */
    private static double span(Span as) {
        if (as == null) {
            return 0;
        }
        return as.getMax() - as.getMin();
    }

    /**
     * Only KEY_MID and KEY_END items are ordered by length; KEY_START items compare equal here.
     * Only a's key is read, because compare calls this only when both keys match.
     */
    private int compareByOffset(OrderItem a, OrderItem b) {
        int akey = keys.getInt(a);

        if (akey == KEY_MID || akey == KEY_END) {
            double spanA, spanB;
            // Alternative spans are used as soon as either item has one, and a missing one then
            // counts as length 0.
            if (a.getAltSpan() != null || b.getAltSpan() != null) {
                spanA = span(a.getAltSpan());
                spanB = span(b.getAltSpan());
            } else {
                spanA = span(a.getSpan());
                spanB = span(b.getSpan());

                if (RouteConfig.enabled) {
                    spanA = span(a.getAltSpan());
                    spanB = span(b.getAltSpan());
                }
            }

            // KEY_MID puts shorter spans first and KEY_END puts longer spans first. For example,
            // lengths 3 and 5 put a before b for KEY_MID and b before a for KEY_END.
            if (akey == KEY_MID) {
                return Compare.compare(spanA, spanB);
            } else {
                return -Compare.compare(spanA, spanB);
            }
        }

        return 0;
    }
}
