package app.graph.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** The side where a path leaves a node: the main direction from the anchor towards the other point. */
class DefaultPathCalculator implements EdgeEndComputer {
    public byte computeSide(GraphNode view, EdgeRealizer er, GeneralPath path, Point2D anchor, Point2D other) {
        double dx = other.getX() - anchor.getX(), dy = other.getY() - anchor.getY();
        if (Math.abs(dx) > Math.abs(dy)) return dx > 0 ? diagram.layout.PortSide.EAST : diagram.layout.PortSide.WEST;
        return dy > 0 ? diagram.layout.PortSide.SOUTH : diagram.layout.PortSide.NORTH;
    }
}
