package layout.hierarchic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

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
    void sameLayerPairLeavesEastAndEntersWestOnNestedTracks() {
        // b spans x 20..50, a 0..30: the inner edge's legs at 60 and -10 on track -20, the outer's at 70 and -20 on -40
        assertEquals("same-layer phase: 3 layers while running, 2 after; bends [(20.0, 15.0), (20.0, 95.0)];"
                + " pair (35.0, 95.0) [(60.0, 95.0), (60.0, -20.0), (-10.0, -20.0), (-10.0, 15.0)] (15.0, 15.0),"
                + " (35.0, 95.0) [(70.0, 95.0), (70.0, -40.0), (-20.0, -40.0), (-20.0, 15.0)] (15.0, 15.0)",
                line(run(), "same-layer phase: "));
    }

    @Test
    void portsAreChosenFromTheNodeCandidatesAndTheEdgeIsSplitAndRestored() {
        List<String> lines = run();
        // a->c ends fixed at c's south port (c stands at 120,160): that use of the south port counts, so b->c gets north
        assertEquals("ports at c: south, then north", line(lines, "ports at c: "));
        assertEquals("split a->c: 5 nodes, a->c shown false, end info on a stub true; restored: 3 nodes, a->c shown true, port at 0.0,15.0",
                line(lines, "split a->c: "));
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
}
