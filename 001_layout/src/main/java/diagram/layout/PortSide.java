package diagram.layout;

/**
 * A port side constraint: a side code (0 any, 1 north, 2 south, 4 east, 8 west) and whether the
 * port position is fixed. Orientation and layout.core.PortSide are the same under other names.
 */
public class PortSide {
    public static final byte ANY = 0, NORTH = 1, SOUTH = 2, EAST = 4, WEST = 8;
    private final byte side;
    private final boolean strong;

    protected PortSide(byte side, boolean strong) { this.side = side; this.strong = strong; }
    public static layout.core.PortSide create(byte side) { return new layout.core.PortSide(side, false); }

    public byte getSide() { return side; }
    public boolean isStrong() { return strong; }
    public boolean isFixed() { return strong; }
    public boolean isAnySide() { return side == ANY; }
    public boolean isNorth() { return side == NORTH; }
    public boolean isSouth() { return side == SOUTH; }
    public boolean isEast() { return side == EAST; }
    public boolean isWest() { return side == WEST; }
    public boolean isAtNorth() { return isNorth(); }
    public boolean isAtSouth() { return isSouth(); }
    public boolean isAtEast() { return isEast(); }
    public boolean isAtWest() { return isWest(); }
    public boolean equals(Object o) { return o instanceof PortSide p && p.side == side && p.strong == strong; }
    public int hashCode() { return side * 2 + (strong ? 1 : 0); }
}
