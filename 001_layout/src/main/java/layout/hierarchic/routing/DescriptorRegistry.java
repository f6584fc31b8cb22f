/*
 * Collects edge-end infos per node in registration order; registering the same info twice stores
 * it twice.
 */
package layout.hierarchic.routing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import graphlib.base.Node;
import graphlib.layout.PortAssigner;
import layout.core.LayoutContext;

/** The edge-end infos registered per node. */
class DescriptorRegistry {
    private final Map<Node, List<NodeLayoutInfo>> infos = new HashMap<>();

    /**
     * Every call returns a new assigner; none is shared.
     */
    static PortAssigner getPortAssigner(LayoutContext graph) { return new PortAssigner(); }
    void register(Node node, NodeLayoutInfo info) { infos.computeIfAbsent(node, n -> new ArrayList<>()).add(info); }
    /**
     * Unregistered nodes get an immutable empty list; registered nodes get the stored list itself.
     */
    List<NodeLayoutInfo> getInfos(Node node) { return infos.getOrDefault(node, List.of()); }
}
