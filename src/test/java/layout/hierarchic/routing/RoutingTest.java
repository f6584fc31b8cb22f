package layout.hierarchic.routing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import graphlib.base.Edge;
import graphlib.base.Node;
import graphlib.layout.Direction;
import graphlib.layout.Port;
import graphlib.layout.PortConfig;
import layout.core.Candidate;
import layout.core.Item;
import layout.core.LayoutContext;
import layout.core.LookupTable;
import layout.core.Orientation;
import layout.graph.ItemIntMap;
import org.junit.jupiter.api.Test;

class RoutingTest {
    private final LayoutContext g = new LayoutContext();
    private final LayoutDataProvider data = new LayoutDataProvider();

    @Test
    void layersComeFromThePartitionerAndReportedEdgesAreRemoved() {
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge drop = g.createEdge(c, a);
        g.createEdge(a, b);
        GraphLayoutApplier applier = new GraphLayoutApplier((graph, layerOf, dropped) -> {
            layerOf.setInt(a, 0);
            layerOf.setInt(b, 1);
            layerOf.setInt(c, 1);
            dropped.add(drop);
            return 2;
        });
        Layers layers = new Layers();
        applier.assignLayers(g, layers, data);
        assertEquals(2, layers.size());
        assertEquals(List.of(a), layers.getLayer(0).toList());
        assertEquals(List.of(b, c), layers.getLayer(1).toList());
        assertFalse(g.contains(drop));
        assertEquals(1, g.edgeCount());
        assertThrows(IllegalArgumentException.class, () -> new GraphLayoutApplier(null));
        assertThrows(IllegalArgumentException.class, () -> applier.setGraph(null));
    }

    @Test
    void edgeIsSplitIntoStubsAndRestored() {
        Node a = g.createNode(), b = g.createNode();
        g.setLocation(b, 100, 100);
        Edge e = g.createEdge(a, b);
        data.getEdgeData(e).withPortConstraint(false, Orientation.of((byte) 2)); // south target: flipped
        EdgeHelper helper = new EdgeHelper(g, data);
        ItemIntMap out = new ItemIntMap(), in = new ItemIntMap();
        EdgePairRouter r = new EdgePairRouter(e);
        r.route(g, helper, data, out, in);
        assertTrue(EdgePairRouter.isFlipped(r) && !EdgePairRouter.isReversed(r));
        assertEquals(4, g.nodeCount());
        assertFalse(g.contains(e));
        Edge left = r.getLeftPath(), right = r.getRightPath();
        assertSame(a, left.source());
        assertSame(a, right.source());
        assertEquals(Orientation.of((byte) 2), data.getEdgeData(left).getSourcePortConstraint());
        assertEquals(Orientation.of((byte) 8), data.getEdgeData(right).getSourcePortConstraint());

        g.setSourcePoint(left, new graphlib.geom.Point2D(20, 30)); // relative to the node centers
        g.setSourcePoint(right, new graphlib.geom.Point2D(10, 0));
        r.applyRoute(g, helper, data);
        assertEquals(2, g.nodeCount());
        assertTrue(g.contains(e));
        assertEquals(new layout.geom.Point2D(10, 0), g.getSourcePoint(e));
        assertEquals(new layout.geom.Point2D(20, 30), g.getTargetPoint(e));
        assertEquals(Orientation.of((byte) 8), data.getEdgeData(e).getSourcePortConstraint());
        assertEquals(Orientation.of((byte) 2), data.getEdgeData(e).getTargetPortConstraint());
    }

    @Test
    void portIsChosenFromCandidates() {
        Node a = g.createNode(), b = g.createNode();
        Edge e = g.createEdge(a, b);
        LayoutDataProvider.Data d = (LayoutDataProvider.Data) data.getEdgeData(e);
        Candidate north = new Candidate((byte) 1, 0, -15, false, 2), south = new Candidate((byte) 2, 0, 15, true, 1);
        d.sourceCandidates = List.of(north, south);
        CandidateAssigner assigner = new CandidateAssigner(data, null, 0, 0, false);
        PortCandidateSelector sel = new PortCandidateSelector(assigner);
        assertEquals(Orientation.create((byte) 2, true), PortCandidateSelector.selectPort(sel, e, true, g));
        d.source = Orientation.of((byte) 1);
        assertEquals(Orientation.of((byte) 1), PortCandidateSelector.selectPort(sel, e, true, g));
        d.source = Orientation.create((byte) 2, true); // strong: the fixed candidate must sit at the point
        assertEquals(Orientation.create((byte) 2, true), PortCandidateSelector.selectPort(sel, e, true, g));
        assertNull(PortCandidateSelector.selectPort(sel, e, false, g));

        // node-level candidate set with a ranking: the ranked candidate is used once, then the cheapest
        ItemIntMap sets = new ItemIntMap();
        Item once = new Item(north, 1);
        sets.set(b, new LookupTable().add(once).add(new Item(south, 5)));
        CandidateAssigner ranked = new CandidateAssigner(data, sets, 0, 0, true);
        PortCandidateSelector rs = new PortCandidateSelector(ranked, List.of(once).iterator(), new ConstructorTag());
        assertEquals(Orientation.of((byte) 1), PortCandidateSelector.selectPort(rs, e, false, g));
        assertEquals(Orientation.create((byte) 2, true), PortCandidateSelector.selectPort(rs, e, false, g));
    }

    @Test
    void edgeEndKeepsItsPortState() {
        Node a = g.createNode(), b = g.createNode();
        g.setLocation(a, 0, 0); // center (15, 15)
        Edge e = g.createEdge(a, b);
        ((LayoutDataProvider.Data) data.getEdgeData(e)).reversed = true;
        Port p1 = new Port(new PortConfig(true, false, 2)), p2 = new Port(new PortConfig(false, false, 9));
        NodeLayoutInfo info = new NodeLayoutInfo(p1, a, e, g, data, false);
        info.addPort(p2, true);
        assertTrue(info.isReversed());
        assertEquals(Direction.REVERSED, p1.getDirection());
        assertEquals(Direction.NORMAL, p2.getDirection()); // profit flag: opposite direction
        assertEquals(2, info.getPortCount());
        assertEquals(0, info.getLeadingSpace()); // reversed group: p2 first, no margin as neither leading nor trailing
        assertEquals(2, info.getTrailingSpace());
        assertEquals(4, info.getWidth());

        info.setLocation(20, 20);
        assertEquals(5, info.getX());
        info.setDirection(Direction.NORMAL);
        assertEquals(Direction.NORMAL, p1.getDirection());
        assertEquals(Direction.REVERSED, p2.getDirection());
        info.lock(true);
        assertFalse(info.isReversed());
        info.fixPorts();
        assertFalse(info.isMovable());
        double x = p1.getX();
        info.setLocation(90, 90);
        assertEquals(x, p1.getX());

        DescriptorRegistry reg = new DescriptorRegistry();
        info.registerWith(reg);
        assertTrue(info.isRegistered());
        assertEquals(List.of(info), reg.getInfos(a));
    }

    @Test
    void comparatorsAndData() {
        Node a = g.createNode(), b = g.createNode();
        Edge fromA = g.createEdge(a, b), fromB = g.createEdge(b, a);
        List<Object> edges = new ArrayList<>(List.of(fromA, fromB));
        edges.sort(new IndexComparator(new NodeIndexer(new double[]{7, 3})));
        assertEquals(fromB, edges.get(0));
        ItemIntMap profit = new ItemIntMap();
        profit.setDouble(fromA, 1);
        profit.setDouble(fromB, 4);
        edges.sort(new ProfitComparator(new ProfitCalculator(), profit));
        assertEquals(fromB, edges.get(0));
        edges.sort(new DescriptorComparator(new DescriptorSorter(), Map.of(fromA, "a", fromB, "b")));
        assertEquals(fromA, edges.get(0));

        SwimLaneComparator lanes = new SwimLaneComparator(new SwimLaneSorter(), new int[]{5, 2}, new int[]{1, 3}, new int[]{3, 3});
        assertEquals(-1, lanes.compare(new GroupInfo(0), a)); // lanes 1-3 before lane 5
        assertEquals(1, lanes.compare(a, b));
        assertEquals(0, lanes.compare(new GroupInfo(0), new GroupInfo(0))); // overlapping groups tie

        Span s = new Span(new SpanContainer(), 2, 3, 0);
        s.setValue(7);
        assertEquals(2, s.getSlack());
        assertEquals(7, s.getUpperBound());
        Span z = new Span(null, 0, 5, 0);
        assertEquals(5, z.getLowerBound());
        assertThrows(IllegalStateException.class, () -> new Span(null, -1, 0, 0));

        GroupNodeConnector gc = new GroupNodeConnector(null, null, null, null, fromA, null, 1, 2, 3);
        assertThrows(UnsupportedOperationException.class, () -> gc.withPortConstraint(true, Orientation.of((byte) 1)));
    }
}
