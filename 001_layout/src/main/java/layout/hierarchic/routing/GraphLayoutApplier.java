/*
 * Assigns layers from a GraphPartitioner: partition fills orig2copy with a layer index per node
 * and edgeRoutes with edges to remove, and returns the number of layers. assignLayers creates that
 * many layers, adds each node to the layer at its index, removes the listed edges from the context
 * and disposes the temporary node map.
 */
package layout.hierarchic.routing;

import graphlib.base.Edge;
import graphlib.base.EdgeList;
import graphlib.base.ListCell;
import graphlib.base.Node;
import graphlib.base.NodeIntMap;
import graphlib.base.NodeListCursor;
import layout.core.LayoutContext;
import graphlib.layout.hierarchic.GraphPartitioner;

public class GraphLayoutApplier implements LayerAssigner {
    private GraphPartitioner graph;
    
    /**
     * A partitioner is required; null is rejected here and in setGraph.
     */
    public GraphLayoutApplier(GraphPartitioner graph) {
        if(graph == null)
            throw new IllegalArgumentException();
        this.graph = graph;
    }
    
    public void assignLayers(LayoutContext context, Layers nodeGroups, LayoutDataProvider constraints) {
      boolean failed = ControlFlags.failed;
      EdgeList edgeRoutes = new EdgeList();
      NodeIntMap orig2copy = context.createNodeMap();
      int count = graph.partition(context, orig2copy, edgeRoutes);
      
      // Layers exist before any node is placed, so getLayer can resolve the indices the partition
      // returned.
      for(int i = 0; i < count; i++) {
          nodeGroups.insert((byte)0, i);
          if(failed)
              break;
      }
      
      NodeListCursor nlc = context.nodes();
      while(nlc.ok()) {
          Node n = nlc.node();
          nodeGroups.getLayer(orig2copy.getInt(n)).add(n);
          nlc.next();
          if(failed)
              break;
      }
      
      // Edges are removed from the context only after every node has been placed.
      for(ListCell elc = edgeRoutes.firstCell(); elc != null; elc = elc.next()) {
          context.removeEdge((Edge)elc.getInfo());
          if(failed)
              return;
      }
      // The map came from createNodeMap and goes back through disposeNodeMap once nothing reads
      // it.
      context.disposeNodeMap(orig2copy);
    }
    
    public GraphPartitioner getGraph() {
        return graph;
    }
    
    public void setGraph(GraphPartitioner graph) {
        if(graph == null)
            throw new IllegalArgumentException();
        this.graph = graph;
    }
}
