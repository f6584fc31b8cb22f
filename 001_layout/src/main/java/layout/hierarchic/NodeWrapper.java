/*
 * Pairs a node with its NodeLayout as a LayoutItem built with byte 0; both references are fixed at
 * construction and returned unchanged.
 */
package layout.hierarchic;

import diagram.base.Node;
import diagram.geom.NodeLayout;

class NodeWrapper extends LayoutItem {
    private final Node node;
    private final NodeLayout layout;

    NodeWrapper(Node node, NodeLayout layout) {
        super((byte) 0);
        this.node = node;
        this.layout = layout;
    }

    public Object getNode() {
        return node;
    }

    public NodeLayout getLayout() {
        return layout;
    }
}
