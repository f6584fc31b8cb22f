package layout.hierarchic.routing;

import java.util.List;

/** Owner of a SwimLaneComparator: orders nodes by swim lane, and groups by the lanes they span. */
public class SwimLaneSorter {
    public void sort(List items, int[] laneOfNode, int[] firstLaneOfGroup, int[] lastLaneOfGroup) {
        items.sort(new SwimLaneComparator(this, laneOfNode, firstLaneOfGroup, lastLaneOfGroup));
    }
}
