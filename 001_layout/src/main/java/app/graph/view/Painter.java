/*
 * Paints one graph node onto a given graphics context.
 */
package app.graph.view;

import java.awt.Graphics2D;

public interface Painter {

    void paint(GraphNode node, Graphics2D gfx);

}
