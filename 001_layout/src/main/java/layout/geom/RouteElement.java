package layout.geom;

/** An element of a route with its bounds and the link to the next element. */
public interface RouteElement {
    Bounds getBounds();
    default RouteLink getNext() { return null; }
}
