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
    public double getXOffset(int orientation, int mirrorMask) { double rx = turnedX(orientation); return (mirrorMask & 1) != 0 ? -rx : rx; }
    public double getYOffset(int orientation, int mirrorMask) { double ry = turnedY(orientation); return (mirrorMask & 2) != 0 ? -ry : ry; }
    private double turnedX(int orientation) {
        switch (orientation & 3) { case 1: return -y; case 2: return -x; case 3: return y; default: return x; }
    }
    private double turnedY(int orientation) {
        switch (orientation & 3) { case 1: return x; case 2: return -y; case 3: return -x; default: return y; }
    }
    public boolean isFixed() { return fixed; }
    public double getCost() { return cost; }
}
