package layout.hierarchic;

import layout.core.NodeSize;

/** The port lanes of a node: leading, center and trailing third of each side. */
class PortPlacement {
    private final LayerPathCursor[][] lanes = new LayerPathCursor[4][3];
    final int[] directionCounts = new int[2];
    final int[] cornerCounts = new int[4];
    final layout.base.Node[] supportNodes = new layout.base.Node[2];

    PortPlacement(NodeSize size) {
        for (int s = 0; s < 4; s++) for (int k = 0; k < 3; k++) lanes[s][k] = new LayerPathCursor(size, s, k);
    }
    LayerPathCursor leading(int side) { return lanes[side][0]; }
    LayerPathCursor center(int side) { return lanes[side][1]; }
    LayerPathCursor trailing(int side) { return lanes[side][2]; }
    int centerSlot(int side) { return center(side).nextSlot(); }

    /** Follows the node's current box and hands out slots from the first again. */
    void update(NodeSize size) {
        for (LayerPathCursor[] l : lanes) for (LayerPathCursor c : l) { c.setBox(size); c.restart(); }
    }
}
