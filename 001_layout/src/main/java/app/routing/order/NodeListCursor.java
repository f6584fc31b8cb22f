package app.routing.order;

import java.util.List;

/** The route points stored for one edge. */
class NodeListCursor {
    private final List points;

    NodeListCursor(List points) { this.points = points; }
    List getPoints() { return points; }
}
