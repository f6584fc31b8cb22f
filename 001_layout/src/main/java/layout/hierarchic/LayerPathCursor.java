package layout.hierarchic;

import layout.core.NodeSize;

/**
 * A lane along one third of a node side (sides 0 north, 1 east, 2 south, 3 west, running
 * clockwise). It hands out positions along the lane, slots off the side, and offsets
 * outward from the side.
 */
class LayerPathCursor {
    static final double SPACING = 10.0;
    private static final double[] DX = {0, 1, 0, -1}, DY = {-1, 0, 1, 0};

    final diagram.base.EdgeList edges = new diagram.base.EdgeList();
    /** A point of the side line: x is meaningful for east and west sides, y for north and south. */
    double lineX, lineY;
    private double x1, y1, x2, y2;
    private final int side, third;
    private int slots, positions;
    private double offset;
    int demand;

    LayerPathCursor(NodeSize box, int side, int third) {
        this.side = side;
        this.third = third;
        setBox(box);
    }

    void setBox(NodeSize b) {
        double[] xs = {b.getX(), b.getX() + b.getWidth(), b.getX() + b.getWidth(), b.getX()};
        double[] ys = {b.getY(), b.getY(), b.getY() + b.getHeight(), b.getY() + b.getHeight()};
        double sx = xs[side], sy = ys[side], ex = xs[(side + 1) & 3], ey = ys[(side + 1) & 3];
        lineX = sx;
        lineY = sy;
        x1 = sx + (ex - sx) * third / 3;
        y1 = sy + (ey - sy) * third / 3;
        x2 = sx + (ex - sx) * (third + 1) / 3;
        y2 = sy + (ey - sy) * (third + 1) / 3;
    }

    /** Starts handing out slots, positions and offsets from the first again. */
    void restart() {
        demand = Math.max(demand, (int) Math.round(offset / SPACING));
        slots = positions = 0;
        offset = 0;
    }

    int nextSlot() { return slots++; }
    double nextPosition() { return (++positions) / (double) (Math.max(edges.size(), positions) + 1); }
    double nextOffset() { return offset += SPACING; }
    void claimOffset(double d) { offset = Math.max(offset, d); }

    private double t(int slot) { return (slot + 1) / (double) (Math.max(edges.size(), slot + 1) + 1); }
    /**
     * Slots run outward by the edges' order, as the edges' comparator orders them: edges to different
     * nodes by the other end, the first innermost; among edges to one node (a run of the list) the
     * first lies farthest out, as its end lies farthest from the corner they turn round.
     */
    private double reach(int slot) {
        java.util.List l = edges.toList();
        int start = slot, end = slot + 1;
        while (end < l.size() && sameEnds(l.get(slot), l.get(end))) end++;
        while (start > 0 && start < l.size() && sameEnds(l.get(slot), l.get(start - 1))) start--;
        return SPACING * (start + end - slot);
    }
    private static boolean sameEnds(Object a, Object b) {
        layout.base.Edge e = (layout.base.Edge) a, f = (layout.base.Edge) b;
        return e.source() == f.source() ? e.target() == f.target() : e.source() == f.target() && e.target() == f.source();
    }
    double slotX(double out, int slot) { return x1 + (x2 - x1) * t(slot) + DX[side] * (out + reach(slot)); }
    double slotY(double out, int slot) { return y1 + (y2 - y1) * t(slot) + DY[side] * (out + reach(slot)); }
    /** Positions count from the node's corner: on the lane that ends at a corner they run backwards. */
    diagram.geom.Point2D pointAt(double pos, double out) {
        if (third == 2) pos = 1 - pos;
        return new diagram.geom.Point2D(x1 + (x2 - x1) * pos + DX[side] * out, y1 + (y2 - y1) * pos + DY[side] * out);
    }
    double coordinateX(double base, double out) { return lineX + DX[side] * (base + out); }
    double coordinateY(double base, double out) { return lineY + DY[side] * (base + out); }
}
