package app.routing.order;

import java.util.HashSet;
import layout.util.EdgeFilter;

/**
 * Edge filter that accepts every edge not contained in the given set
 * of fixed edges.
 */
public class FixedEdgeFilter extends EdgeFilter {

    private final HashSet fixedEdges;

    public FixedEdgeFilter(HashSet fixedEdges) {
        this.fixedEdges = fixedEdges;
    }

    /**
     * True for every edge not in fixedEdges; with an empty set, every edge passes.
     */
    public boolean getBool(Object o) {
        return !fixedEdges.contains(o); // include all non-fixed edges
    }
}
