package layout.hierarchic;

import java.util.Map;

import app.graph.view.GenericNodeRealizer;
import app.graph.view.Owner;
import app.graph.view.RealizedNode;
import app.graph.view.RouterRegistry;
import app.graph.view.RoutingContext;
import diagram.base.EdgeList;
import graphlib.base.Node;
import layout.base.LayerList;
import layout.base.PathList;
import layout.core.LayoutContext;
import layout.graph.ItemIntMap;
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

        // two self-loops at c, routed around the node's upper left corner, one inside the other
        diagram.base.Edge loop = g.createEdge(c, c), outer = g.createEdge(c, c);
        ConstraintLayerer loops = new ConstraintLayerer(g, new PortSideResolver());
        loops.commitEdges();
        loops.distributeEdges();
        loops.reroute(c);
        loops.finishEdges();
        loops.buildPaths();
        System.out.println("self-loop paths: " + path(g, loop) + ", " + path(g, outer));
        g.removeEdge(loop);
        g.removeEdge(outer);

        // the same-layer edge a->b (layer 0) gets helper layers above and below, then bends above its layer;
        // the pair b->a leaves b's east side and enters a's west side, one path inside the other
        diagram.base.Edge[] pair = {g.createEdge(b, a), g.createEdge(b, a)};
        ItemIntMap sourceSides = new ItemIntMap(), targetSides = new ItemIntMap();
        for (diagram.base.Edge e : pair) {
            sourceSides.set(e, layout.core.Orientation.of((byte) 4));
            targetSides.set(e, layout.core.Orientation.of((byte) 8));
        }
        g.addDataProvider(layout.core.SideMapKey.SOURCE_SIDE_KEY, sourceSides);
        g.addDataProvider(layout.core.SideMapKey.TARGET_SIDE_KEY, targetSides);
        SameLayerEdgeSupport same = new SameLayerEdgeSupport(g, g.createNodeMap(), layerOf, new LayerList(), g.createNodeMap(), null, null, null);
        same.collectSameLayerEdges();
        int count = same.insertSupportLayers(2);
        LayerList paths = new LayerList();
        for (int i = 0; i < count; i++) paths.add(new PathList());
        for (Node n : g.getNodeArray()) ((PathList) paths.toList().get(layerOf.getInt(n))).add(n);
        same.layoutPaths(paths);
        for (Node n : g.getNodeArray()) if (same.hasConnections(n)) same.sortPortLists(n, same.getConnections(n));
        LayerList infos = new LayerList();
        for (Object p : paths) {
            LayerNodeInfo info = new LayerNodeInfo();
            info.nodes.appendAll((PathList) p);
            info.maxY = 30;
            infos.add(info);
        }
        same.computeEdgeOffsets(infos);
        same.removeSupportEdges();
        same.computeSupportPositions(infos);
        same.compactLayers(paths);
        same.reset();
        System.out.println("same-layer phase: " + count + " layers while running, " + paths.size() + " after; bends "
                + g.getEdgeLayout(same.getSameLayerEdges().first()).getPoints() + "; pair " + path(g, pair[0]) + ", " + path(g, pair[1]));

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

    /** An edge's path: source point, bends, target point. */
    private static String path(LayoutContext g, diagram.base.Edge e) {
        return g.getSourcePoint(e) + " " + g.getEdgeLayout(e).getPoints() + " " + g.getTargetPoint(e);
    }
}
