package graphlib.layout;

/** Gives ports their direction; fixed ports keep their location. */
public class PortAssigner {
    public void assign(layout.core.LayoutContext graph, Port port, Direction direction) { port.direction = direction; }
    public void unassign(layout.core.LayoutContext graph, Port port) { port.direction = null; }
    public void fix(Port port) { port.fixed = true; }
}
