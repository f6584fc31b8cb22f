/*
 * Three tests of hierarchic layout pieces on one LayoutContext, whose nodes the node helper
 * creates and places. A self-loop that leaves west and enters east is routed round the top by
 * ConstraintLayerer. NodePlacer layers nodes by overlapping scaled intervals, rejects a negative
 * scale and routes edges with a margin. EdgeOrderComparator orders a node's edges by the index of
 * their other end and reverses that order for configure(b, 2).
 */
package layout.hierarchic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import diagram.base.EdgeList;
import graphlib.base.Node;
import layout.core.LayoutContext;
import layout.graph.ItemIntMap;
import org.junit.jupiter.api.Test;

class HierarchicTest {
    private final LayoutContext g = new LayoutContext();

    /**
     * Every node is created in g and placed at the given top-left location.
     */
    private Node node(double x, double y) { Node n = g.createNode(); g.setLocation(n, x, y); return n; }

    @Test
    void oppositeSidesGoAroundTheSideBetween() {
        Node n = node(0, 0);
        app.base.Edge loop = g.createEdge(n, n);
        ItemIntMap src = new ItemIntMap(), tgt = new ItemIntMap();
        src.set(loop, layout.core.Orientation.of((byte) 8)); // west
        tgt.set(loop, layout.core.Orientation.of((byte) 4)); // east
        g.addDataProvider(layout.core.SideMapKey.SOURCE_SIDE_KEY, src);
        g.addDataProvider(layout.core.SideMapKey.TARGET_SIDE_KEY, tgt);
        ConstraintLayerer cl = new ConstraintLayerer(g, new PortSideResolver());
        // The phases run in this order: distribute the edges, reroute the node's edges, then build
        // the paths.
        cl.distributeEdges();
        cl.reroute(n);
        cl.buildPaths();
        List<app.geom.Point2D2> pts = g.getEdgeLayout(loop).getPoints();
        // West and east face away from each other, so the loop cannot turn a single corner and
        // needs two bends round a side between them.
        assertEquals(4, pts.size());
        assertTrue(pts.get(1).y < 0 && pts.get(1).y == pts.get(2).y, pts.toString()); // passes above the top side
    }

    @Test
    void nodesAreLayeredByOverlappingScaledIntervals() {
        Node n0 = node(0, 0), n1 = node(20, 50), n2 = node(100, 0);
        g.createEdge(n0, n1);
        g.createEdge(n1, n2);
        NodePlacer placer = new NodePlacer();
        ItemIntMap layer = g.createNodeMap();
        EdgeList same = new EdgeList();
        // n0 and n1 share layer 0 and n2 is in layer 1, so n0→n1 is the one edge collected as a
        // same-layer edge.
        assertEquals(2, placer.placeNodes(g, layer, same));
        assertEquals(List.of(0, 0, 1), List.of(layer.getInt(n0), layer.getInt(n1), layer.getInt(n2)));
        assertEquals(1, same.size());
        placer.setScaleFactor(0.1); // 3 wide intervals no longer touch
        // At a tenth of the scale no two intervals overlap, so each node gets a layer of its own.
        assertEquals(3, placer.placeNodes(g, layer, new EdgeList()));
        assertThrows(IllegalArgumentException.class, () -> placer.setScaleFactor(-1));
        // An empty graph gives 0 layers.
        assertEquals(0, new NodePlacer().placeNodes(new LayoutContext(), layer, same));

        List<Object> routed = new ArrayList<>();
        placer.setMargin(5);
        // The margin is set before routing; the listener receives each edge's bend list, and both
        // edges get two bends.
        placer.route(g, null, (edge, bends) -> routed.add(bends.size()));
        assertEquals(List.of(2, 2), routed);
        // The first edge's layout keeps exactly those two bends.
        assertEquals(2, g.getEdgeLayout(g.edges().edge()).getPoints().size());
    }

    @Test
    void edgesAtALayerNodeAreOrderedByTheirOtherEnd() {
        Node a = node(0, 0), b = node(0, 0), c = node(0, 0);
        // edges at layer node b, ordered by the index of their other end
        ItemIntMap index = new ItemIntMap();
        index.setInt(a, 0);
        index.setInt(b, 5);
        index.setInt(c, 9);
        // Only the graph is passed; the comparator needs nothing else from the support object
        // here.
        SameLayerEdgeSupport s = new SameLayerEdgeSupport(g, null, null, null, null, null, null, null);
        EdgeOrderComparator cmp = new EdgeOrderComparator(s, index);
        app.base.Edge toA = g.createEdge(b, a), toC = g.createEdge(b, c);
        // With configure(b, 0), toA comes first because a's index 0 is below c's index 9.
        cmp.configure(b, 0);
        assertTrue(cmp.compare(toA, toC) < 0);
        cmp.configure(b, 2); // reversed
        assertTrue(cmp.compare(toA, toC) > 0);
    }
}
