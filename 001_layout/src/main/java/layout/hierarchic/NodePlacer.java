/*
 * Writes a layer id for each node, using a horizontal extent centred on the node whose width is
 * the scaled width plus twice the margin, clamped to the minimum and maximum sizes. It returns the
 * layer count and appends the edges whose ends share a layer, as LayerUtil finds them, to the
 * caller's list. Edge routing is passed to a new RouteCalculator built around this placer.
 */
package layout.hierarchic;

import diagram.base.EdgeList;
import diagram.base.Node;
import diagram.base.NodeIntMap;
import diagram.geom.NodeLayout;
import layout.core.LayoutContext;
import diagram.layout.hierarchic.routing.EdgeRouter;
import diagram.layout.hierarchic.routing.PortInfo;
import diagram.layout.hierarchic.routing.RouteCalculator;
import diagram.layout.hierarchic.routing.RouteSink;
import diagram.util.CompareUtil;

/**
 * Assigns the nodes to layers: the sorted nodes are swept and a new layer
 * starts where the scaled left bound of a node lies beyond the right bounds
 * seen so far.
 */
public class NodePlacer implements Placer, EdgeRouter {

    private double scaleFactor = 1.0d;
    private double minNodeSize = 0.0d;
    private double maxNodeSize = Double.MAX_VALUE;
    private double margin  = 0.0d;

    public double getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Zero is allowed and shrinks the extent to twice the margin before clamping; negative values
     * throw.
     */
    public void setScaleFactor( double scaleFactor ) {
        if( scaleFactor < 0 ) {
            throw new IllegalArgumentException( "Scaling factor should be non-negative: " + scaleFactor );
        }
        this.scaleFactor = scaleFactor;
    }

    public double getMaxNodeSize() {
        return maxNodeSize;
    }

    public void setMaxNodeSize( double maxNodeSize ) {
        if( maxNodeSize < 0 ) {
            throw new IllegalArgumentException( "Maximum node size must be non-negative: " + maxNodeSize );
        }
        this.maxNodeSize = maxNodeSize;
    }

    public double getMinNodeSize() {
        return minNodeSize;
    }

    /**
     * When the minimum exceeds the maximum, the minimum wins, because Math.max is applied last in
     * the clamp.
     */
    public void setMinNodeSize( double minNodeSize ) {
        if( minNodeSize < 0 ) {
            throw new IllegalArgumentException( "Minimum node size must be non-negative: " + minNodeSize );
        }
        this.minNodeSize = minNodeSize;
    }


    @Override
	public void setMargin(double margin) {
        this.margin = margin;
    }


    @Override
	public double getMargin() {
        return margin;
    }

    /**
     * Returns the number of layers, or 0 for an empty graph without touching layerId or
     * sameLayerEdge. Example: extents [0,10], [5,20], [25,30] in that order give layers 0, 0, 1
     * and return 2; a left bound equal to the running right bound stays in the current layer.
     */
    public int placeNodes( LayoutContext graph, NodeIntMap layerId, EdgeList sameLayerEdge ) {
        int layer = 0;
        if (graph.isEmpty()) return layer;
        Node[] nodes = graph.getNodeArray();
        CompareUtil.sort(nodes, new NodeOrderComparator(this, graph));
        double rx = getRightBound(graph, nodes[0]);
        layerId.setInt(nodes[0], layer);
        for( int i = 1; i < nodes.length; i++ ) {
            Node node = nodes[i];
            double lx = leftBound(graph, node);
            double rightBound = getRightBound(graph, node);
            if (lx > rx) { // new layer
                ++layer;
                rx = rightBound;
            } else if (rightBound > rx) {
                rx = rightBound;
            }
            layerId.setInt(node, layer);
        }
        sameLayerEdge.appendAll(LayerUtil.findSameLayerEdges(graph, layerId));
        return layer + 1;
    }

    protected double leftBound(LayoutContext inGraph, Node node) {
        double scaledWidth;
        NodeLayout ng = inGraph.getNodeLayout(node);
        // Example: x 100, width 40, scale 0.5, margin 5 and default size limits give scaled width
        // 30, so the extent runs from 105 to 135, still centred on 120.
        scaledWidth = Math.max(minNodeSize, Math.min(maxNodeSize, margin*2.0+ng.getWidth()*scaleFactor));
        return ng.getX() + 0.5d * (ng.getWidth() - scaledWidth);
    }

    protected double getRightBound(LayoutContext inGraph, Node node) {
        double scaledWidth;
        NodeLayout ng = inGraph.getNodeLayout(node);
        scaledWidth = Math.max(minNodeSize, Math.min(maxNodeSize, margin*2.0+ng.getWidth()*scaleFactor));
        return ng.getX() + 0.5d * (ng.getWidth() + scaledWidth);
    }

    public void route(LayoutContext layoutContext, PortInfo portInfo, RouteSink routeSink) {
        // A new calculator is built on each call, so this placer keeps no routing state between
        // calls.
        RouteCalculator calculator = new RouteCalculator(this);
        calculator.route( layoutContext, portInfo, routeSink );
    }

}
