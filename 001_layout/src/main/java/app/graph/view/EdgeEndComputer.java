/*
 * Computes a byte-coded side where an edge path meets a node view.
 */
package app.graph.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public interface EdgeEndComputer {

    byte computeSide(GraphNode view, EdgeRealizer er, GeneralPath path, Point2D anchorPoint, Point2D other);
}
