package app.routing.order;

import java.util.List;
import layout.geom.Bounds;
import layout.geom.RouteElement;

/**
 * Looks up route elements by element or by bounds.
 */
public interface RouteFinder {

    /**
     * Returns the route elements found for a; findInBounds does the same for a region.
     */
    public List findSegments(RouteElement a);

    public List findInBounds(Bounds b);

    public Bounds getBounds();

}
