package layout;

import java.util.Map;

import app.graph.view.GenericNodeRealizer;
import app.graph.view.Owner;
import app.graph.view.RealizedNode;
import app.graph.view.RouterRegistry;
import app.graph.view.RoutingContext;
import diagram.base.EdgeList;
import graphlib.base.Node;
import layout.core.LayoutContext;
import layout.graph.ItemIntMap;
import layout.hierarchic.NodePlacer;
import layout.hierarchic.routing.GraphLayoutApplier;
import layout.hierarchic.routing.Layers;

/** Part 001 example: builds a small graph and runs the library's public calls on it. */
public final class LayoutExample {
    private LayoutExample() {}

    public static void main(String[] args) {
        LayoutContext g = new LayoutContext();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        g.setLocation(b, 20, 80);
        g.setLocation(c, 120, 160);
        g.createEdge(a, b);
        g.createEdge(b, c);
        g.createEdge(a, c);

        NodePlacer placer = new NodePlacer();
        ItemIntMap layerOf = g.createNodeMap();
        EdgeList sameLayer = new EdgeList();
        System.out.println("layers by x-overlap: " + placer.placeNodes(g, layerOf, sameLayer)
                + ", same-layer edges: " + sameLayer.size());
        placer.setMargin(10);
        placer.route(g, null, (edge, bends) -> System.out.println("route " + edge.source().index() + "->" + edge.target().index() + ": " + bends));

        Layers layers = new Layers();
        new GraphLayoutApplier((graph, layer, dropped) -> {
            for (Node n : graph.getNodeArray()) layer.setInt(n, layerOf.getInt(n));
            return 2;
        }).assignLayers(g, layers, null);
        System.out.println("partition layers: " + layers.getLayer(0).size() + " + " + layers.getLayer(1).size() + " nodes");

        RouterRegistry routers = Owner.getRegistry();
        routers.register("orthogonal", routers.defaultImplementations());
        RoutingContext ctx = new RoutingContext();
        routers.attach(ctx, "orthogonal");
        System.out.println("router attached: " + ctx.getConfigName() + ", refreshes " + ctx.getRefreshCount());

        GenericNodeRealizer styles = RealizedNode.getFactory();
        styles.putConfiguration("plain", styles.newConfigurationMap());
        RealizedNode node = new RealizedNode();
        styles.setConfiguration(node, "plain");
        System.out.println("node style: " + node.getConfigurationName() + ", names " + styles.getConfigurationNames());
        try {
            routers.attach(ctx, "missing");
        } catch (IllegalArgumentException e) {
            System.out.println("unknown router refused");
        }
    }
}
