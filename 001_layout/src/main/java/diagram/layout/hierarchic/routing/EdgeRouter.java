package diagram.layout.hierarchic.routing;

/** Routes the edges of a layered graph. */
public interface EdgeRouter {
    void route(layout.core.LayoutContext graph, PortInfo ports, RouteSink sink);
    double getMargin();
}
