/*
 * A static helper that scans each edge currently in the graph once, leaving hidden edges out, and
 * gathers those whose two ends share a layer id.
 */
package layout.hierarchic;

import diagram.base.EdgeCursor;
import diagram.base.EdgeList;
import diagram.base.NodeIntMap;
import layout.core.LayoutContext;

final class LayerUtil {
    private LayerUtil() {}

    /** The edges whose two ends have the same layer id. */
    static EdgeList findSameLayerEdges(LayoutContext graph, NodeIntMap layerId) {
        EdgeList result = new EdgeList();
        for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
            // Self-loops always qualify, as both their ends are one node.
            if (layerId.getInt(c.edge().source()) == layerId.getInt(c.edge().target())) result.append(c.edge());
        }
        return result;
    }
}
