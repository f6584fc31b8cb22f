package layout.hierarchic;

import diagram.base.Node;

/** Sorts edges by the rank of their end nodes. */
class EdgeSorter {
    private final graphlib.base.DataProvider rank;

    EdgeSorter(graphlib.base.DataProvider rank) { this.rank = rank; }

    static int compareSources(EdgeSorter sorter, Node a, Node b) {
        return Integer.compare(sorter.rank.getInt(a), sorter.rank.getInt(b));
    }
}
