package layout.core;

/** The leaf of the port side names; LEFT, RIGHT, TOP and BOTTOM are shared instances. */
public class PortSide extends Orientation {
    public static final PortSide LEFT = new PortSide(WEST, false), RIGHT = new PortSide(EAST, false),
            TOP = new PortSide(NORTH, false), BOTTOM = new PortSide(SOUTH, false);

    public PortSide(byte side, boolean strong) { super(side, strong); }
}
