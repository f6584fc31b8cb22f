package layout.hierarchic.routing;

import graphlib.base.Edge;
import graphlib.base.Node;
import layout.core.LayoutContext;
import layout.core.Orientation;

/** Creates helper edges and sets port constraints through the run's edge data. */
public class EdgeHelper {
    private final LayoutContext graph;
    private final LayoutDataProvider data;

    public EdgeHelper(LayoutContext graph, LayoutDataProvider data) { this.graph = graph; this.data = data; }

    /**
     * A new edge standing in for part of original; keepSource and keepTarget tell which of its
     * ends lie on the original's nodes. Its data has the original's direction and no constraints.
     */
    Edge createEdge(Node source, Node target, Edge original, boolean keepSource, boolean keepTarget) {
        Edge e = graph.createEdge(source, target);
        LayoutDataProvider.Data d = new LayoutDataProvider.Data();
        d.reversed = data.getEdgeData(original).isReversed();
        data.setEdgeData(e, d);
        return e;
    }

    public void setPortConstraint(Edge edge, boolean source, Orientation constraint) {
        data.getEdgeData(edge).withPortConstraint(source, constraint);
    }
}
