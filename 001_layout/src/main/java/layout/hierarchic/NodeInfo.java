package layout.hierarchic;

import diagram.geom.NodeLayout;

/** The self-loops at one node and the lanes around its four sides. */
class NodeInfo {
    final diagram.base.EdgeList edges = new diagram.base.EdgeList();
    /** lanes[side][0 previous-side, 1 same-side, 2 next-side]. */
    private final LayerPathCursor[][] lanes = new LayerPathCursor[4][3];
    private final int[] spans = new int[4];

    NodeInfo(NodeLayout box) {
        for (int s = 0; s < 4; s++) for (int k = 0; k < 3; k++) lanes[s][k] = new LayerPathCursor(box, s, k);
    }
    void setNodeBox(NodeLayout box) { for (LayerPathCursor[] l : lanes) for (LayerPathCursor c : l) c.setBox(box); }
    LayerPathCursor getSameSideLane(int d) { return lanes[d & 3][1]; }
    LayerPathCursor getNextSideLane(int d) { return lanes[d & 3][2]; }
    LayerPathCursor getPreviousSideLane(int d) { return lanes[d & 3][0]; }

    /** Distance beyond all lanes of the side for a path passing it; each call takes the next one. */
    double allocateSpan(int side) {
        int used = 0;
        for (LayerPathCursor c : lanes[side & 3]) used = Math.max(used, c.demand);
        return LayerPathCursor.SPACING * (used + ++spans[side & 3]);
    }
    /** Ends the counting pass: the lanes keep their demand and hand out from the start again. */
    void finish() {
        for (LayerPathCursor[] l : lanes) for (LayerPathCursor c : l) c.restart();
        java.util.Arrays.fill(spans, 0);
    }
}
