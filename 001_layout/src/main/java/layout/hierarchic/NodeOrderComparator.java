/*
 * Sorts nodes by bounds the placer reports against one layout graph, asking it again on every
 * comparison.
 */
package layout.hierarchic;

import diagram.base.Node;
import layout.core.LayoutContext;

/** Orders nodes by their scaled left bound, then right bound. */
class NodeOrderComparator implements java.util.Comparator {
    private final NodePlacer placer;
    private final LayoutContext graph;

    NodeOrderComparator(NodePlacer placer, LayoutContext graph) { this.placer = placer; this.graph = graph; }

    public int compare(Object a, Object b) {
        int k = Double.compare(placer.leftBound(graph, (Node) a), placer.leftBound(graph, (Node) b));
        // Left bounds decide unless exactly equal; with left 2.0 and 2.0 and right 5.0 and 3.0, b
        // sorts first.
        return k != 0 ? k : Double.compare(placer.getRightBound(graph, (Node) a), placer.getRightBound(graph, (Node) b));
    }
}
