/*
 * Runs a long, fixed sequence of library calls on one LayoutContext g, which holds nodes a, b and
 * c and edges a->b, b->c and a->c, and prints what each call yields. The steps share state.
 * layerOf is handed to the placer and then read again by the partition lambda, by sameLayerPhase
 * and by the edge sorter. Edges and data providers that one step adds stay in g for every later
 * step unless they are hidden, so reordering the steps changes later output. Two static helpers
 * run the self-loop and same-layer sequences; the rest only format edges, sides and paths.
 */
package layout.hierarchic;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.graph.view.ChildItem;
import app.graph.view.Drawable;
import app.graph.view.GenericNodeRealizer;
import app.graph.view.GroupNodeRealizer;
import app.graph.view.LayoutAnimation;
import app.graph.view.NodeView;
import app.graph.view.Owner;
import app.graph.view.RealizedNode;
import app.graph.view.RouterRegistry;
import app.graph.view.RoutingContext;
import app.graph.view.SelectionAdapter;
import app.graph.view.SelectionModel;
import app.routing.order.EdgeRerouter;
import app.routing.order.Entry;
import app.routing.order.FixedEdgeFilter;
import app.routing.order.OrderGroup;
import app.routing.order.OrderItem;
import app.routing.order.Pair;
import app.routing.order.RouteItem;
import app.routing.order.RouteModel;
import app.routing.order.RouteOrderBuilder;
import app.routing.order.RoutePointMap;
import app.routing.order.RoutePointProvider;
import app.routing.order.RouteSettings;
import app.routing.order.RoutedEdgeWrapper;
import app.routing.order.Span;
import diagram.base.EdgeList;
import graphlib.base.Node;
import graphlib.layout.Port;
import graphlib.layout.PortConfig;
import layout.base.LayerList;
import layout.base.PathList;
import layout.core.Candidate;
import layout.core.Item;
import layout.core.LayoutContext;
import layout.core.LookupTable;
import layout.core.Orientation;
import layout.core.PortSide;
import layout.geom.Point2D;
import layout.geom.Segment;
import layout.graph.ItemIntMap;
import layout.hierarchic.routing.CandidateAssigner;
import layout.hierarchic.routing.DescriptorSorter;
import layout.hierarchic.routing.EdgeHelper;
import layout.hierarchic.routing.EdgePairRouter;
import layout.hierarchic.routing.GraphLayoutApplier;
import layout.hierarchic.routing.GroupNodeConnector;
import layout.hierarchic.routing.Layers;
import layout.hierarchic.routing.LayoutDataProvider;
import layout.hierarchic.routing.NodeIndexer;
import layout.hierarchic.routing.NodeLayoutInfo;
import layout.hierarchic.routing.ProfitCalculator;
import layout.hierarchic.routing.SpanContainer;
import layout.hierarchic.routing.SwimLaneSorter;

/** Part 001 example: builds a small graph and runs the library's public calls on it. */
public final class LayoutExample {
    private LayoutExample() {}

    public static void main(String[] args) {
        LayoutContext g = new LayoutContext();
        // createNode numbers the nodes 0, 1 and 2 in creation order, each with a 30 by 30 box at
        // (0,0). Only b and c are moved, so the centers are a (15,15), b (35,95) and c (135,175).
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        g.setLocation(b, 20, 80);
        g.setLocation(c, 120, 160);
        app.base.Edge ab = g.createEdge(a, b), bc = g.createEdge(b, c), ac = g.createEdge(a, c);

        NodePlacer placer = new NodePlacer();
        ItemIntMap layerOf = g.createNodeMap();
        EdgeList sameLayer = new EdgeList();
        // Along x, a spans 0–30 and b spans 20–50, which overlap, while c spans 120–150, apart
        // from both.
        System.out.println("layers by x-overlap: " + placer.placeNodes(g, layerOf, sameLayer)
                + ", same-layer edges: " + sameLayer.size());
        placer.setMargin(10);
        placer.route(g, null, (edge, bends) -> System.out.println("route " + edge.source().index() + "->" + edge.target().index() + ": " + bends));

        Layers layers = new Layers();
        // The lambda copies each node's layer id from layerOf into layer and returns 2 whatever
        // those ids are; it never touches dropped.
        new GraphLayoutApplier((graph, layer, dropped) -> {
            for (Node n : graph.getNodeArray()) layer.setInt(n, layerOf.getInt(n));
            return 2;
        }).assignLayers(g, layers, null);
        System.out.println("partition layers: " + layers.getLayer(0).size() + " + " + layers.getLayer(1).size() + " nodes");

        // two self-loops at c, routed around the node's upper left corner, one inside the other
        diagram.base.Edge loop = g.createEdge(c, c), outer = g.createEdge(c, c);
        routeSelfLoops(g, c);
        System.out.println("self-loop paths: " + path(g, loop) + ", " + path(g, outer));
        // removeEdge hides the edge: both loops leave c's edge lists and every later edges()
        // snapshot, while their stored points and bends stay in g.
        g.removeEdge(loop);
        g.removeEdge(outer);

        // the same-layer edge a->b (layer 0) gets helper layers above and below, then bends above its layer;
        // the pair b->a leaves b's east side and enters a's west side, one path inside the other
        diagram.base.Edge[] pair = {g.createEdge(b, a), g.createEdge(b, a)};
        ItemIntMap sourceSides = new ItemIntMap(), targetSides = new ItemIntMap();
        for (int i = 0; i < 2; i++) {
            sourceSides.set(pair[i], Orientation.of(Orientation.EAST));
            targetSides.set(pair[i], Orientation.of(Orientation.WEST));
            // Held as diagram.base.Edge, these points count as absolute and are stored as offsets
            // from the node centers. (50,83) on b gives (15,−12) and (0,3) on a gives (−15,−12),
            // so the ends follow the nodes if a later step moves them.
            g.setSourcePoint(pair[i], new Point2D(50, 83 + 4 * i)); // the ports a port phase put on b's east side
            g.setTargetPoint(pair[i], new Point2D(0, 3 + 4 * i)); // and on a's west side
        }
        // Registered under the two side keys, so getDataProvider with either key returns these
        // maps; a later addDataProvider with the same key would replace them.
        g.addDataProvider(layout.core.SideMapKey.SOURCE_SIDE_KEY, sourceSides);
        g.addDataProvider(layout.core.SideMapKey.TARGET_SIDE_KEY, targetSides);
        String phase = sameLayerPhase(g, layerOf, 2);
        // getEdgeLayout creates an empty bend list for a->b when none is stored, so this print
        // always has a list to show.
        System.out.println("same-layer phase: " + phase + "; bends " + g.getEdgeLayout(ab).getPoints() + "; pair "
                + path(g, pair[0]) + ", " + path(g, pair[1]));

        // port choice at c from its candidate set: a->c is fixed at the south port, which may be used once
        LayoutDataProvider data = new LayoutDataProvider();
        EdgeHelper edges = new EdgeHelper(g, data);
        // Held as app.base.Edge, this point is relative: (0,15) lies 15 below c's center, which is
        // the middle of the bottom side of a 30-high box.
        g.setTargetPoint(ac, new Point2D(0, 15)); // held as a routing-phase edge: relative to c's centre
        edges.setPortConstraint(ac, false, Orientation.create(Orientation.SOUTH, true));
        ItemIntMap candidateSets = new ItemIntMap();
        // Both candidates sit at side middles of a 30 by 30 box. The south one at (0,15) costs 1
        // and may be used once; the north one at (0,−15) costs 2 and may be used five times.
        candidateSets.set(c, new LookupTable().add(new Item(new Candidate(Orientation.SOUTH, 0, 15, true, 1), 1))
                .add(new Item(new Candidate(Orientation.NORTH, 0, -15, true, 2), 5)));
        CandidateAssigner ports = new CandidateAssigner(data, candidateSets, 0, 0, true);
        System.out.println("ports at c: " + side(ports.assignPort(ac, false, g)) + ", then " + side(ports.assignPort(bc, false, g)));

        // a self-loop at c split into two stubs between c and new nodes while its ends' ports are placed, then restored:
        // its north source end makes the stub that carries it enter c, its south target end makes the other leave c,
        // and each end's port state goes with its stub
        app.base.Edge selfLoop = g.createEdge(c, c);
        edges.setPortConstraint(selfLoop, true, Orientation.of(Orientation.NORTH));
        edges.setPortConstraint(selfLoop, false, Orientation.create(Orientation.SOUTH, true));
        // Both end states share c, g and data. start has no Port; end has a Port whose config has
        // a margin of 2, with neither leading nor trailing set.
        NodeLayoutInfo start = new NodeLayoutInfo(null, c, selfLoop, g, data, true);
        NodeLayoutInfo end = new NodeLayoutInfo(new Port(new PortConfig(false, false, 2)), c, selfLoop, g, data, false);
        // (135,160) and (135,190) are the middles of c's top and bottom sides while c sits at
        // (120,160).
        start.setLocation(135, 160);
        end.setLocation(135, 190);
        ItemIntMap outgoing = new ItemIntMap(), incoming = new ItemIntMap();
        outgoing.set(selfLoop, start);
        incoming.set(selfLoop, end);
        EdgePairRouter split = new EdgePairRouter(selfLoop);
        split.route(g, edges, data, outgoing, incoming);
        // as the port phase would, each stub's end at c goes where the end state filed under the stub puts its port
        String whileSplit = g.nodeCount() + " nodes, loop shown " + g.contains(selfLoop);
        // Iterates c's own out-edge list and keeps only the edges that outgoing maps to a
        // NodeLayoutInfo; info == start tells by identity which end the stub carries.
        for (layout.base.Edge stub : c.outEdges()) if (outgoing.get(stub) instanceof NodeLayoutInfo info) {
            // The cast selects the overload that stores the given point unchanged as the offset
            // from c's center.
            g.setSourcePoint((graphlib.base.Edge) stub, new Point2D(info.getX(), info.getY()));
            whileSplit += ", a stub leaves c with the " + (info == start ? "source" : "target") + " end";
        }
        for (layout.base.Edge stub : c.inEdges()) if (incoming.get(stub) instanceof NodeLayoutInfo info) {
            g.setTargetPoint((graphlib.base.Edge) stub, new Point2D(info.getX(), info.getY()));
            whileSplit += ", a stub enters c with the " + (info == start ? "source" : "target") + " end";
        }
        split.applyRoute(g, edges, data);
        System.out.println("split self-loop at c: " + whileSplit + "; restored: " + g.nodeCount() + " nodes, loop shown "
                + g.contains(selfLoop) + ", path " + path(g, selfLoop));

        // the view: a group node at c paints its children at its location plus offset; b->c is selected and c highlighted
        GroupNodeRealizer group = new GroupNodeRealizer(120, 160, Color.GRAY);
        group.setOffset(5, 5);
        // Unshifted, the two child rectangles together cover (0,0) to (20,20).
        group.addChild(new ChildItem(new Rectangle(0, 0, 10, 10)));
        group.addChild(new ChildItem(new Rectangle(10, 10, 10, 10)));
        Drawable children = group.getChildrenDrawable();
        children.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics());
        SelectionModel view = new SelectionModel();
        SelectionAdapter selection = new SelectionAdapter(view);
        selection.setSelected(bc, true);
        // The view rectangle is c's box as set above: corner (120,160), 30 by 30.
        LayoutAnimation highlight = new LayoutAnimation(new NodeView(new Rectangle(120, 160, 30, 30)), view, true, null, 300, null, null);
        highlight.onStart();
        highlight.setProgress(1.0);
        // Taken between setProgress and onStop; get(0) needs at least one frame to be present
        // after onStart.
        String frame = view.getFrames().size() + " frame " + view.getFrames().get(0).getCurrent();
        highlight.onStop();
        System.out.println("view: children in " + children.getBounds() + ", b->c selected " + selection.getBool(bc)
                + ", highlight " + frame + ", after it " + view.getFrames().size());

        // route ordering: a->c and b->c rebuilt orthogonally from their route points (a->b is fixed and stays), their runs
        // in one channel ordered, overlapping segments found
        RoutePointMap points = new RoutePointMap();
        points.put(ac, List.of(new Point2D(15, 15), new Point2D(15, 95), new Point2D(135, 95), new Point2D(135, 175)));
        points.put(bc, List.of(new Point2D(35, 95), new Point2D(35, 135), new Point2D(135, 135), new Point2D(135, 175)));
        RoutePointProvider routePoints = new RoutePointProvider(points);
        FixedEdgeFilter unfixed = new FixedEdgeFilter(new HashSet<>(List.of(ab)));
        RouteModel model = new RouteModel();
        OrderGroup channel = new OrderGroup();
        List<RouteItem> segments = new ArrayList<>();
        List<app.base.Edge> routed = new ArrayList<>();
        Map<Object, Object> runs = new HashMap<>();
        ItemIntMap runStart = new ItemIntMap();
        RoutedEdgeWrapper firstSegment = null;
        // Edges run in the order b->c, a->b, a->c. a->b is the one edge given to the fixed filter
        // and has no entry in the route point map, so the guard can skip it.
        for (app.base.Edge e : List.of(bc, ab, ac)) {
            if (!unfixed.getBool(e) || !routePoints.acceptsEdge(e)) continue;
            OrderGroup route = new OrderGroup();
            // The polyline's segments and RouteSettings(1) go in; from here on only the returned
            // segments are used, not the input ones.
            Segment[] built = model.putRoute(route, e, segments(routePoints.getRoutePoints(e)), new RouteSettings(1)).segments;
            for (Segment seg : built) segments.add(new RouteItem(e, seg));
            // Overwritten on each pass, so after the loop it wraps the first segment of the last
            // edge routed; the method reference stays bound to that segment.
            firstSegment = new RoutedEdgeWrapper(built[0]::getBounds, e, false, null);
            routed.add(e);
            // The cast truncates toward zero. In the given polylines the second segment starts at
            // x 35 for b->c and at x 15 for a->c.
            int x = (int) built[1].getStart().getX(); // the run across the channel starts here
            runStart.setInt(e, x);
            // Both spans run from the run's start x to 135.
            OrderItem run = new OrderItem(route, PortSide.TOP, new Span(x, 135), new Span(x, 135), null);
            // Maps each run back to its edge, since the channel holds only OrderItems.
            runs.put(run, e);
            channel.getItems().add(run);
        }
        model.order(channel, 1, false); // by the runs' least, then greatest x
        // After ordering, the first two runs are turned back into edges through runs; at least two
        // edges must have been routed for get(1) to succeed.
        Pair order = new Pair(runs.get(channel.getItems().get(0)), runs.get(channel.getItems().get(1)), 0);
        new RouteOrderBuilder().sort(routed, runStart);
        System.out.println("route order: " + name(order.getFirst()) + ", " + name(order.getSecond()) + "; by run start: " + name(routed.get(0))
                + ", " + name(routed.get(1)) + "; rerouted " + new EdgeRerouter().findReroutes(segments, new ItemIntMap()).size() + " of "
                + routed.size() + " edges; last first segment " + firstSegment.getBounds().getWidth() + " x " + firstSegment.getBounds().getHeight());
        // Each Entry pairs a side code with a readable label; only the codes are printed.
        List<Entry> sides = new ArrayList<>(List.of(new Entry(8, "west"), new Entry(1, "north"), new Entry(4, "east")));
        // Fully qualified because the simple name PortSideResolver in this package means the
        // layout.hierarchic class that routeSelfLoops uses.
        new app.routing.order.PortSideResolver().sort(sides);
        System.out.println("side codes in order: " + sides.stream().map(Entry::getKey).toList());

        // the orders the phases sort by, on the example's edges and nodes
        List<Object> byTarget = new ArrayList<>(List.of(ac, ab)), bySource = new ArrayList<>(List.of(ac, bc));
        List<Object> byProfit = new ArrayList<>(List.of(ab, bc)), byDescriptor = new ArrayList<>(List.of(ab, bc, ac));
        List<Object> byLane = new ArrayList<>(List.of(a, b, c));
        byTarget.sort(new EdgeSourceComparator(new EdgeSorter(layerOf))); // by the target's layer
        new NodeIndexer(new double[]{5, 1, 0}).sortBySource(bySource);
        ItemIntMap profits = new ItemIntMap();
        profits.setDouble(ab, 1);
        profits.setDouble(bc, 3);
        new ProfitCalculator().sort(byProfit, profits);
        new DescriptorSorter().sort(byDescriptor, Map.of(ab, "b", bc, "c", ac, "a"));
        new SwimLaneSorter().sort(byLane, new int[]{1, 2, 0}, new int[0], new int[0]);
        System.out.println("orders: by target layer " + names(byTarget) + "; by source value " + names(bySource) + "; by profit " + names(byProfit)
                + "; by descriptor " + names(byDescriptor) + "; by swim lane " + byLane.stream().map(n -> ((Node) n).index()).toList());
        layout.hierarchic.routing.Span span = new SpanContainer().span(2, 3, 0);
        span.setValue(7);
        GroupNodeConnector connector = new GroupNodeConnector(null, c, null, null, bc, layers.getLayer(1), 1, 30, 0);
        NodeWrapper wrapped = new NodeWrapper(c, g.getNodeLayout(c));
        for (Node n : g.getNodeArray()) new NoOpNodeListener(new ListenerHost()).visitNode(g, n);
        System.out.println("data: span slack " + span.getSlack() + ", connector of b->c in a layer of " + connector.getLayer().size()
                + " node, type " + connector.getType() + "; wrapped c at " + wrapped.getLayout().getX() + "," + wrapped.getLayout().getY());

        RouterRegistry routers = Owner.getRegistry();
        // Registers the default implementations under the name orthogonal before attach looks that
        // name up.
        routers.register("orthogonal", routers.defaultImplementations());
        RoutingContext ctx = new RoutingContext();
        routers.attach(ctx, "orthogonal");
        System.out.println("router attached: " + ctx.getConfigName() + ", refreshes " + ctx.getRefreshCount());

        GenericNodeRealizer styles = RealizedNode.getFactory();
        styles.putConfiguration("plain", styles.newConfigurationMap());
        RealizedNode node = new RealizedNode();
        styles.setConfiguration(node, "plain");
        System.out.println("node style: " + node.getConfigurationName() + ", names " + styles.getConfigurationNames());
        // Only IllegalArgumentException is caught, so any other exception from attach ends main;
        // if attach returns normally, nothing is printed.
        try {
            routers.attach(ctx, "missing");
        } catch (IllegalArgumentException e) {
            System.out.println("unknown router refused");
        }
    }

    /** Routes the self-loops at the node around it, as ConstraintLayerer's steps run them. */
    static void routeSelfLoops(LayoutContext g, Node node) {
        // Builds a new ConstraintLayerer on each call, with a new PortSideResolver from this
        // package; the five steps then run once each, in this order.
        ConstraintLayerer loops = new ConstraintLayerer(g, new PortSideResolver());
        loops.commitEdges();
        loops.distributeEdges();
        loops.reroute(node);
        loops.finishEdges();
        loops.buildPaths();
    }

    /** Gives the same-layer edges of the layers their paths, in SameLayerEdgeSupport's steps; says how many layers it used. */
    static String sameLayerPhase(LayoutContext g, ItemIntMap layerOf, int layers) {
        // Gets two new node maps from g, the shared layerOf, an empty LayerList and three nulls.
        SameLayerEdgeSupport same = new SameLayerEdgeSupport(g, g.createNodeMap(), layerOf, new LayerList(), g.createNodeMap(), null, null, null);
        same.collectSameLayerEdges();
        // count is the number of layers that insertSupportLayers reports; it sizes the path list
        // below.
        int count = same.insertSupportLayers(layers);
        LayerList paths = new LayerList();
        for (int i = 0; i < count; i++) paths.add(new PathList());
        // Each node goes to the path of its layer id, so every id must lie in 0..count−1; toList
        // copies the list once for each node.
        for (Node n : g.getNodeArray()) ((PathList) paths.toList().get(layerOf.getInt(n))).add(n);
        same.layoutPaths(paths);
        for (Node n : g.getNodeArray()) if (same.hasConnections(n)) same.sortPortLists(n, same.getConnections(n));
        LayerList infos = new LayerList();
        for (Object p : paths) {
            LayerNodeInfo info = new LayerNodeInfo();
            // appendAll copies the values into new cells, so info.nodes and the path are separate
            // lists.
            info.nodes.appendAll((PathList) p);
            // The extremes start reversed, so the first box sets both; an empty layer keeps
            // MAX_VALUE and −MAX_VALUE. Boxes at y 0–30 and 80–110 give minY 0 and maxY 110.
            info.minY = Double.MAX_VALUE;
            info.maxY = -Double.MAX_VALUE;
            for (Object n : info.nodes) { // the layer's extent: from its nodes' boxes
                layout.core.NodeSize box = g.getNodeLayout((Node) n);
                info.minY = Math.min(info.minY, box.y);
                info.maxY = Math.max(info.maxY, box.y + box.height);
            }
            infos.add(info);
        }
        same.computeEdgeOffsets(infos);
        same.removeSupportEdges();
        same.computeSupportPositions(infos);
        same.compactLayers(paths);
        same.reset();
        // paths.size() is read after compactLayers has been given paths, while count stays the
        // value that insertSupportLayers returned.
        return count + " layers while running, " + paths.size() + " after";
    }

    private static String side(Orientation o) { return o.isNorth() ? "north" : o.isSouth() ? "south" : o.isEast() ? "east" : "west"; }

    /** The segments of a polyline. */
    private static Segment[] segments(List points) {
        // n points give n−1 segments, each running from one point to the next, so at least one
        // point is needed.
        Segment[] s = new Segment[points.size() - 1];
        for (int i = 0; i < s.length; i++) s[i] = new Segment((Point2D) points.get(i), (Point2D) points.get(i + 1));
        return s;
    }

    private static String names(List<Object> edges) { return edges.stream().map(LayoutExample::name).toList().toString(); }

    private static String name(Object edge) {
        // Prints an edge as source index -> target index, so a->c prints as 0->2; the edge must be
        // a layout.base.Edge.
        return ((layout.base.Edge) edge).source().index() + "->" + ((layout.base.Edge) edge).target().index();
    }

    /** An edge's path: source point, bends, target point. */
    private static String path(LayoutContext g, diagram.base.Edge e) {
        // diagram.base.Edge selects the overload that adds the stored offset to the node's current
        // center, so a moved node moves the printed end with it.
        return g.getSourcePoint(e) + " " + g.getEdgeLayout(e).getPoints() + " " + g.getTargetPoint(e);
    }
}
