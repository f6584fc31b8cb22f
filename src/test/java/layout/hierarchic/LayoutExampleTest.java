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
}
