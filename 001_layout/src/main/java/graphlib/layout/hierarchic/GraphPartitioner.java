package graphlib.layout.hierarchic;

/**
 * Splits a graph into layers: fills each node's layer index, collects the edges to drop and
 * returns the number of layers.
 */
public interface GraphPartitioner {
    int partition(layout.core.LayoutContext graph, graphlib.base.NodeIntMap layerOf, graphlib.base.EdgeList dropped);
}
