/*
 * Tests of the routing helpers on a shared LayoutContext and LayoutDataProvider. They cover layer
 * assignment from a partitioner callback that also reports edges to drop, and port selection from
 * candidate lists and fixed candidate tables, including under a quarter turn. They also cover how
 * a split edge's end constraints are restored, and the per-end port bookkeeping of NodeLayoutInfo.
 * Small checks of swim-lane ordering, Span and GroupNodeConnector close the set. Each test builds
 * its own nodes and edges on g, and data holds the per-edge state the helpers read and write.
 */
package layout.hierarchic.routing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import java.util.List;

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
import layout.geom.Point2D;
import layout.graph.ItemIntMap;
import org.junit.jupiter.api.Test;

class RoutingTest {
    private final LayoutContext g = new LayoutContext();
    /**
     * Per-edge data read by the helpers; tests cast getEdgeData's result to Data to set its fields
     * directly.
     */
    private final LayoutDataProvider data = new LayoutDataProvider();

    @Test
    void layersComeFromThePartitionerAndReportedEdgesAreRemoved() {
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge drop = g.createEdge(c, a);
        g.createEdge(a, b);
        // The callback receives the graph, a layer map and a list for edges to drop, and returns
        // the layer count, here 2.
        GraphLayoutApplier applier = new GraphLayoutApplier((graph, layerOf, dropped) -> {
            layerOf.setInt(a, 0);
            layerOf.setInt(b, 1);
            layerOf.setInt(c, 1);
            dropped.add(drop);
            return 2;
        });
        Layers layers = new Layers();
        // Nodes are grouped by their layer number in creation order: a in layer 0, then b and c in
        // layer 1.
        applier.assignLayers(g, layers, data);
        assertEquals(2, layers.size());
        assertEquals(List.of(a), layers.getLayer(0).toList());
        assertEquals(List.of(b, c), layers.getLayer(1).toList());
        // The reported edge is removed from the graph, which leaves only a→b.
        assertFalse(g.contains(drop));
        assertEquals(1, g.edgeCount());
        // Both a null partitioner and a null graph are rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new GraphLayoutApplier(null));
        assertThrows(IllegalArgumentException.class, () -> applier.setGraph(null));
    }

    @Test
    void portIsChosenFromCandidates() {
        Node a = g.createNode(), b = g.createNode();
        Edge e = g.createEdge(a, b);
        LayoutDataProvider.Data d = (LayoutDataProvider.Data) data.getEdgeData(e);
        // Two source candidates, on sides 1 and 2, at y −15 and +15 from the centre.
        Candidate north = new Candidate((byte) 1, 0, -15, false, 2), south = new Candidate((byte) 2, 0, 15, true, 1);
        d.sourceCandidates = List.of(north, south);
        CandidateAssigner assigner = new CandidateAssigner(data, null, 0, 0, false);
        PortCandidateSelector sel = new PortCandidateSelector(assigner);
        // With no source constraint set, the south candidate is picked and returned as a strong
        // orientation.
        assertEquals(Orientation.create((byte) 2, true), PortCandidateSelector.selectPort(sel, e, true, g));
        d.source = Orientation.of((byte) 1);
        // A weak north constraint is returned unchanged.
        assertEquals(Orientation.of((byte) 1), PortCandidateSelector.selectPort(sel, e, true, g));
        d.source = Orientation.create((byte) 2, true); // strong: the fixed candidate must sit at the point
        assertEquals(Orientation.create((byte) 2, true), PortCandidateSelector.selectPort(sel, e, true, g));
        // Asking for the target end gives null, because only source candidates were set.
        assertNull(PortCandidateSelector.selectPort(sel, e, false, g));
    }

    @Test
    void aTurnedLayoutFindsAFixedCandidateAtItsTurnedPoint() {
        // a quarter turn clockwise puts c's south candidate (0, 15) on its west side at (-15, 0): a->c's strong west
        // constraint there takes it, using its one use, so b->c gets the other candidate, north turned east
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        Edge ac = g.createEdge(a, c), bc = g.createEdge(b, c);
        g.setTargetPoint(ac, new Point2D(-15, 0)); // relative to c's centre
        new EdgeHelper(g, data).setPortConstraint(ac, false, Orientation.create((byte) 8, true));
        ItemIntMap candidateSets = new ItemIntMap();
        // Each candidate is paired with a count of uses: south has 1 and north has 5.
        candidateSets.set(c, new LookupTable().add(new Item(new Candidate((byte) 2, 0, 15, true, 1), 1))
                .add(new Item(new Candidate((byte) 1, 0, -15, true, 2), 5)));
        CandidateAssigner ports = new CandidateAssigner(data, candidateSets, 1, 0, true);
        // ac is assigned first, so it takes the south candidate's single use before bc is asked;
        // swapping the two calls would change bc's result.
        assertEquals(Orientation.create((byte) 8, true), ports.assignPort(ac, false, g));
        assertEquals(Orientation.create((byte) 4, true), ports.assignPort(bc, false, g));
    }

    @Test
    void splitEdgeWhoseTargetStubLostItsConstraintGetsTheEndDefault() {
        // a->b leaves a's east side; while split, a port phase leaves the stub carrying the target end unconstrained:
        // restored, the target end takes the end default, north
        Node a = g.createNode(), b = g.createNode();
        Edge e = g.createEdge(a, b);
        EdgeHelper edges = new EdgeHelper(g, data);
        // The source end is given a weak east constraint before the split.
        edges.setPortConstraint(e, true, Orientation.of((byte) 4));
        EdgePairRouter split = new EdgePairRouter(e);
        // route splits e into a pair of stubs; both maps start empty.
        split.route(g, edges, data, new ItemIntMap(), new ItemIntMap());
        edges.setPortConstraint(EdgePairRouter.getLeftPathOf(split), false, null);
        // applyRoute puts e back with the stubs' constraints, so the source end's east survives.
        split.applyRoute(g, edges, data);
        assertEquals(Orientation.of((byte) 4), data.getEdgeData(e).getSourcePortConstraint());
        // Side code 1 is the default that the now unconstrained target end receives.
        assertEquals(Orientation.of((byte) 1), data.getEdgeData(e).getTargetPortConstraint());
    }

    @Test
    void edgeEndKeepsItsPortState() {
        Node a = g.createNode(), b = g.createNode();
        g.setLocation(a, 0, 0); // center (15, 15)
        Edge e = g.createEdge(a, b);
        ((LayoutDataProvider.Data) data.getEdgeData(e)).reversed = true;
        Port p1 = new Port(new PortConfig(true, false, 2)), p2 = new Port(new PortConfig(false, false, 9));
        // The info starts with p1 for node a on edge e; p2 joins it next.
        NodeLayoutInfo info = new NodeLayoutInfo(p1, a, e, g, data, false);
        info.addPort(p2, true);
        assertTrue(info.isReversed());
        assertEquals(Direction.REVERSED, p1.getDirection());
        assertEquals(Direction.NORMAL, p2.getDirection()); // profit flag: opposite direction
        assertEquals(2, info.getPortCount());
        assertEquals(0, info.getLeadingSpace()); // reversed group: p2 first, no margin as neither leading nor trailing
        assertEquals(2, info.getTrailingSpace());
        // Width 4 here, with leading space 0 and trailing space 2.
        assertEquals(4, info.getWidth());

        info.setLocation(20, 20);
        // x is 5, which equals the 20 given minus a's centre at 15.
        assertEquals(5, info.getX());
        info.setDirection(Direction.NORMAL);
        // Setting NORMAL turns p1 normal and p2 reversed, so p2 keeps the opposite direction.
        assertEquals(Direction.NORMAL, p1.getDirection());
        assertEquals(Direction.REVERSED, p2.getDirection());
        // lock(true) clears the reversed state.
        info.lock(true);
        assertFalse(info.isReversed());
        info.fixPorts();
        assertFalse(info.isMovable());
        // After fixPorts the ports stay put: moving the info to (90, 90) leaves p1's x unchanged.
        double x = p1.getX();
        info.setLocation(90, 90);
        assertEquals(x, p1.getX());

        DescriptorRegistry reg = new DescriptorRegistry();
        // Registering files the info under its node a and marks it registered.
        info.registerWith(reg);
        assertTrue(info.isRegistered());
        assertEquals(List.of(info), reg.getInfos(a));
    }

    @Test
    void groupLanesSpansAndConnectors() {
        Node a = g.createNode(), b = g.createNode();
        Edge fromA = g.createEdge(a, b);
        SwimLaneComparator lanes = new SwimLaneComparator(new SwimLaneSorter(), new int[]{5, 2}, new int[]{1, 3}, new int[]{3, 3});
        // The comparator accepts a group info and a node alike; the three arrays hold two entries
        // each.
        assertEquals(-1, lanes.compare(new GroupInfo(0), a)); // lanes 1-3 before lane 5
        assertEquals(0, lanes.compare(new GroupInfo(0), new GroupInfo(0))); // overlapping groups tie

        Span z = new Span(null, 0, 5, 0);
        assertEquals(5, z.getLowerBound());
        // A negative start is rejected with IllegalStateException, not IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> new Span(null, -1, 0, 0));

        GroupNodeConnector gc = new GroupNodeConnector(null, null, null, null, fromA, null, 1, 2, 3);
        // The connector refuses any change of port constraint.
        assertThrows(UnsupportedOperationException.class, () -> gc.withPortConstraint(true, Orientation.of((byte) 1)));
    }
}
