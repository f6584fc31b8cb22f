package layout.core;

/** A possible port of an edge end: side, offset from the node center, fixed or not, and cost. */
public class Candidate {
    private static final byte[] CLOCKWISE = {1, 4, 2, 8};
    private final byte side;
    private final double x, y, cost;
    private final boolean fixed;

    public Candidate(byte side, double x, double y, boolean fixed, double cost) {
        this.side = side; this.x = x; this.y = y; this.fixed = fixed; this.cost = cost;
    }
    /** The side after turning the layout by orientation quarter turns clockwise. */
    public int getSide(int orientation) {
        for (int i = 0; i < 4; i++) if (CLOCKWISE[i] == side) return CLOCKWISE[(i + orientation) & 3];
        return side;
    }
    /** Mirror mask bit 1 mirrors x, bit 2 mirrors y. */
    public double getXOffset(int orientation, int mirrorMask) { return (mirrorMask & 1) != 0 ? -x : x; }
    public double getYOffset(int orientation, int mirrorMask) { return (mirrorMask & 2) != 0 ? -y : y; }
    public boolean isFixed() { return fixed; }
    public double getCost() { return cost; }
}
