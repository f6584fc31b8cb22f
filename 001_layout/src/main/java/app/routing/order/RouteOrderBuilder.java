package app.routing.order;

import java.util.List;

import layout.graph.NodeIntMap;

/** Owner of an IntValueComparator: orders items by their int values, least first. */
public class RouteOrderBuilder {
    public void sort(List items, NodeIntMap values) { items.sort(new IntValueComparator(this, values)); }
}
