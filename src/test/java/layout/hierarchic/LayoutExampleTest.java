package layout.hierarchic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import diagram.base.Edge;
import graphlib.base.Node;
import layout.core.LayoutContext;
import layout.core.Orientation;
import layout.geom.Point2D;
import layout.graph.ItemIntMap;

/** Part 001 through its example, as README starts it. */
class LayoutExampleTest {
    private static List<String> run() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            LayoutExample.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buffer.toString().lines().toList();
    }

    private static String line(List<String> lines, String start) {
        return lines.stream().filter(l -> l.startsWith(start)).findFirst().orElseThrow(() -> new AssertionError(start + " in " + lines));
    }

    @Test
    void twoSelfLoopsAtOneCornerNestWithoutCrossing() {
        // c is at (120,160), 30 wide: both loops leave the top and enter the left side; the inner
        // one (offset 10) ends nearer the corner than the outer one (offset 20)
        assertEquals("self-loop paths: (123.33333333333333, 160.0) [(123.33333333333333, 150.0), (110.0, 150.0),"
                + " (110.0, 163.33333333333334)] (120.0, 163.33333333333334), (126.66666666666667, 160.0)"
                + " [(126.66666666666667, 140.0), (100.0, 140.0), (100.0, 166.66666666666666)] (120.0, 166.66666666666666)",
                line(run(), "self-loop paths: "));
    }

    @Test
    void selfLoopsOnMixedSidesNest() {
        // N->S turns round c's two east corners, E->N round the upper one inside it: on the north side as on the east
        // side it takes the inner offset
        LayoutContext g = new LayoutContext();
        Node c = g.createNode();
        Edge northSouth = g.createEdge(c, c), eastNorth = g.createEdge(c, c);
        sides(g, diagram.layout.SideMapKey.SOURCE_KEY, diagram.layout.SideMapKey.TARGET_KEY, northSouth, 1, 2, eastNorth, 4, 1);
        LayoutExample.routeSelfLoops(g, c);
        assertEquals(0, crossings(g, northSouth, eastNorth));
    }

    @Test
    void sameLayerPairLeavesEastAndEntersWestOnNestedTracks() {
        // b spans x 20..50, y 80..110, a 0..30: the pair's ports sit at y 83 and 87 on b's east side and at 3 and 7 on
        // a's west side, in the thirds by the top corners it bends round. At each end the port farther from that corner
        // comes first and takes the slot farthest out (2 slots of 10): 87 at x 70, 83 at 60; 7 at -20, 3 at -10. The
        // wider run (-20..70) takes the outer track, minY 0 - 2 tracks * 20 = -40, the other -20: no leg crosses another.
        assertEquals("same-layer phase: 3 layers while running, 2 after; bends [(20.0, 15.0), (20.0, 95.0)];"
                + " pair (50.0, 83.0) [(60.0, 83.0), (60.0, -20.0), (-10.0, -20.0), (-10.0, 3.0)] (0.0, 3.0),"
                + " (50.0, 87.0) [(70.0, 87.0), (70.0, -40.0), (-20.0, -40.0), (-20.0, 7.0)] (0.0, 7.0)",
                line(run(), "same-layer phase: "));
    }

    @Test
    void sameLayerEdgesToDifferentNodesNestAtOneSide() {
        // one layer a, d, b, e, c: a->b and a->c leave a's east side, a->c and b->c enter c's west side; at each side the
        // edge to the farther node passes outside the other, so it keeps the slot nearer the node
        LayoutContext g = new LayoutContext();
        Node a = g.createNode(), d = g.createNode(), b = g.createNode(), e = g.createNode(), c = g.createNode();
        ItemIntMap layerOf = g.createNodeMap();
        for (Node n : g.getNodeArray()) g.setLocation(n, 50 * n.index(), 0);
        Edge ab = g.createEdge(a, b), ac = g.createEdge(a, c), bc = g.createEdge(b, c);
        ports(g, ac, 30, 3, 200, 3);
        ports(g, ab, 30, 7, 100, 5);
        ports(g, bc, 130, 5, 200, 7);
        sides(g, layout.core.SideMapKey.SOURCE_SIDE_KEY, layout.core.SideMapKey.TARGET_SIDE_KEY, ab, 4, 8, ac, 4, 8, bc, 4, 8);
        LayoutExample.sameLayerPhase(g, layerOf, 1);
        assertEquals(0, crossings(g, ab, ac, bc));
    }

    @Test
    void selfLoopFromTheWestToTheEastSideIsLaidOutAsASameLayerEdge() {
        // c is alone in its layer: the walk between the loop's west source end and east target end passes no node;
        // the helper layers and nodes are gone again afterwards
        LayoutContext g = new LayoutContext();
        Node c = g.createNode();
        Edge loop = g.createEdge(c, c);
        sides(g, layout.core.SideMapKey.SOURCE_SIDE_KEY, layout.core.SideMapKey.TARGET_SIDE_KEY, loop, 8, 4);
        assertEquals("3 layers while running, 1 after", LayoutExample.sameLayerPhase(g, g.createNodeMap(), 1));
        assertEquals(1, g.nodeCount());
    }

    @Test
    void sameLayerPairBendingBelowItsLayerNests() {
        // b (60..90) has two more incoming edges than outgoing ones, so the pair b->a bends under the layer (y 0..30)
        LayoutContext g = new LayoutContext();
        Node a = g.createNode(), b = g.createNode(), x = g.createNode();
        ItemIntMap layerOf = g.createNodeMap();
        g.setLocation(b, 60, 0);
        g.setLocation(x, 30, 100);
        layerOf.setInt(x, 1);
        g.createEdge(x, b);
        g.createEdge(x, b);
        Edge[] pair = {g.createEdge(b, a), g.createEdge(b, a)};
        ports(g, pair[0], 90, 23, 0, 23);
        ports(g, pair[1], 90, 27, 0, 27);
        sides(g, layout.core.SideMapKey.SOURCE_SIDE_KEY, layout.core.SideMapKey.TARGET_SIDE_KEY, pair[0], 4, 8, pair[1], 4, 8);
        LayoutExample.sameLayerPhase(g, layerOf, 2);
        assertTrue(g.getEdgeLayout(pair[0]).getPoints().stream().anyMatch(p -> p.y > 30), "bends below");
        assertEquals(0, crossings(g, pair));
    }

    @Test
    void portsAreChosenFromTheNodeCandidatesAndASelfLoopIsSplitAndRestored() {
        List<String> lines = run();
        // a->c, held as a routing-phase edge, ends 15 below c's centre, on the fixed south candidate: its strong south
        // constraint takes it, using its one use, so b->c gets north
        assertEquals("ports at c: south, then north", line(lines, "ports at c: "));
        // c spans (120,160)..(150,190): the loop's source end state is at c's top, its target end state at c's bottom.
        // The north source end makes its stub enter c and the south target end makes its stub leave c; each stub's end
        // at c is put where its state says, and the restored loop takes its source point from the stub entering c and
        // its target point from the one leaving c
        assertEquals("split self-loop at c: 5 nodes, loop shown false, a stub leaves c with the target end, a stub enters c"
                + " with the source end; restored: 3 nodes, loop shown true, path (135.0, 160.0) [] (135.0, 190.0)",
                line(lines, "split self-loop at c: "));
    }

    @Test
    void viewAndRouteOrderingRunOnTheExampleGraph() {
        List<String> lines = run();
        // two 10x10 children at (0,0) and (10,10), drawn from c's location (120,160) plus offset (5,5); the highlight grows c by 10
        assertEquals("view: children in java.awt.Rectangle[x=125,y=165,width=20,height=20], b->c selected true,"
                + " highlight 1 frame java.awt.Rectangle[x=110,y=150,width=50,height=50], after it 0", line(lines, "view: "));
        // nodes a 0, b 1, c 2; a->b is fixed and not rebuilt; a->c's run starts at x 15, b->c's at 35; both routes end in the
        // same vertical into c, so one edge is rerouted; a->c's first segment runs 80 down
        assertEquals("route order: 0->2, 1->2; by run start: 0->2, 1->2; rerouted 1 of 2 edges; last first segment 0.0 x 80.0",
                line(lines, "route order: "));
        assertEquals("side codes in order: [1, 4, 8]", line(lines, "side codes in order: "));
    }

    @Test
    void comparatorsAndDataOfThePhases() {
        List<String> lines = run();
        assertEquals("orders: by target layer [0->1, 0->2]; by source value [1->2, 0->2]; by profit [1->2, 0->1];"
                + " by descriptor [0->2, 0->1, 1->2]; by swim lane [2, 0, 1]", line(lines, "orders: "));
        assertEquals("data: span slack 2.0, connector of b->c in a layer of 1 node, type 3; wrapped c at 120.0,160.0", line(lines, "data: "));
    }

    private static void ports(LayoutContext g, Edge e, double sx, double sy, double tx, double ty) {
        g.setSourcePoint(e, new Point2D(sx, sy));
        g.setTargetPoint(e, new Point2D(tx, ty));
    }

    /** Side codes (1 north, 2 south, 4 east, 8 west) of edges' ends: edge, source side, target side, ... */
    private static void sides(LayoutContext g, Object sourceKey, Object targetKey, Object... edgeSides) {
        ItemIntMap sources = new ItemIntMap(), targets = new ItemIntMap();
        for (int i = 0; i < edgeSides.length; i += 3) {
            sources.set(edgeSides[i], Orientation.of(((Integer) edgeSides[i + 1]).byteValue()));
            targets.set(edgeSides[i], Orientation.of(((Integer) edgeSides[i + 2]).byteValue()));
        }
        g.addDataProvider(sourceKey, sources);
        g.addDataProvider(targetKey, targets);
    }

    /** Where a horizontal leg of one routed edge meets a vertical leg of another inside both. */
    private static int crossings(LayoutContext g, Edge... edges) {
        int count = 0;
        for (Edge e : edges) for (Edge f : edges) {
            List<Point2D> p = points(g, e), q = points(g, f);
            for (int i = 1; e != f && i < p.size(); i++) for (int j = 1; j < q.size(); j++) {
                Point2D h1 = p.get(i - 1), h2 = p.get(i), v1 = q.get(j - 1), v2 = q.get(j);
                if (h1.y == h2.y && v1.x == v2.x && Math.min(h1.x, h2.x) < v1.x && v1.x < Math.max(h1.x, h2.x)
                        && Math.min(v1.y, v2.y) < h1.y && h1.y < Math.max(v1.y, v2.y)) count++;
            }
        }
        return count;
    }

    private static List<Point2D> points(LayoutContext g, Edge e) {
        List<Point2D> points = new java.util.ArrayList<>(g.getEdgeLayout(e).getPoints());
        points.add(0, g.getSourcePoint(e));
        points.add(g.getTargetPoint(e));
        return points;
    }
}
