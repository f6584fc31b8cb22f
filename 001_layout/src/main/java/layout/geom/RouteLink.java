package layout.geom;

/** The link from a route element to the next one. */
public class RouteLink {
    private final RouteElement next;

    public RouteLink(RouteElement next) { this.next = next; }
    public RouteElement getElement() { return next; }
}
