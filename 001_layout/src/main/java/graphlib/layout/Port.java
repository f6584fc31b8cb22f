package graphlib.layout;

/** A port of an edge end: its configuration, location relative to the node center, direction and fixing. */
public class Port {
    private final PortConfig config;
    double x, y;
    Direction direction;
    boolean fixed;

    public Port(PortConfig config) { this.config = config; }
    public PortConfig getConfig() { return config; }
    public void setLocation(double x, double y) { if (!fixed) { this.x = x; this.y = y; } }
    public double getX() { return x; }
    public double getY() { return y; }
    public Direction getDirection() { return direction; }
    public boolean isFixed() { return fixed; }
}
