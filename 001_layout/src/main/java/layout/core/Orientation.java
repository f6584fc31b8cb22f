/*
 * A subclass of diagram.layout.PortSide whose static factories each return a new PortSide; forSide
 * and of pass strong as false.
 */
package layout.core;

public class Orientation extends diagram.layout.PortSide {
    protected Orientation(byte side, boolean strong) { super(side, strong); }
    public static PortSide create(byte side, boolean strong) { return new PortSide(side, strong); }
    public static PortSide forSide(byte side) { return create(side, false); }
    public static PortSide of(byte side) { return create(side, false); }
}
