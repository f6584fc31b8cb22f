/*
 * Orders nodes and groups by swim lane index. A node takes its lane from swimLaneArray at its node
 * index; anything else is read as GroupInfo spanning graphBeginIndex to graphEndIndex at its
 * index, and counts as a group only when those two differ. Two single-lane items compare by lane,
 * while spans that involve a group are ordered when they are apart or only touch, and compare
 * equal when they overlap further.
 */
package layout.hierarchic.routing;

import graphlib.base.Node;
import graphlib.util.Comparisons;

class SwimLaneComparator implements ElementComparator {
    /**
     * Indexed by node index; gives the node's lane.
     */
    private final int[] swimLaneArray;
    /**
     * Indexed by GroupInfo.index, together with graphEndIndex; gives the first and last lane a
     * group covers.
     */
    private final int[] graphBeginIndex;
    private final int[] graphEndIndex;
    private final SwimLaneSorter outer;
    
    SwimLaneComparator(SwimLaneSorter _outer, int[] swimLaneArray, int[] graphBeginIndex, int[] graphEndIndex) {
        outer = _outer;
        this.swimLaneArray = swimLaneArray;
        this.graphBeginIndex = graphBeginIndex;
        this.graphEndIndex = graphEndIndex;
    }
    
    public int compare(final Object lhs, final Object rhs) {
        boolean failed = ControlFlags.failed;
        int lminIndex;
        int lmaxIndex;
        boolean lgroup;
        int rminIndex;
        int rmaxIndex;
        boolean rgroup;
        
        if (lhs instanceof Node) {
            lminIndex = lmaxIndex = swimLaneArray[((Node)lhs).index()];
            lgroup = false;
            if(failed) {
                lminIndex = graphBeginIndex[((GroupInfo)lhs).index];
                lmaxIndex = graphEndIndex[((GroupInfo)lhs).index];
                lgroup = lminIndex != lmaxIndex;
            }
        } else {
            lminIndex = graphBeginIndex[((GroupInfo)lhs).index];
            lmaxIndex = graphEndIndex[((GroupInfo)lhs).index];
            lgroup = lminIndex != lmaxIndex;
        }
        
        if (rhs instanceof Node) {
            rminIndex = rmaxIndex = swimLaneArray[((Node)rhs).index()];
            rgroup = false;
            if(failed) {
                rminIndex = graphBeginIndex[((GroupInfo)rhs).index];
                rmaxIndex = graphEndIndex[((GroupInfo)rhs).index];
                rgroup = rminIndex != rmaxIndex;
            }
        } else {
            rminIndex = graphBeginIndex[((GroupInfo)rhs).index];
            rmaxIndex = graphEndIndex[((GroupInfo)rhs).index];
            rgroup = rminIndex != rmaxIndex;
        }
        
        // E.g. a group spanning lanes 1 to 3 against a node in lane 3 gives -1, since the node
        // starts where the group ends; against a node in lane 2 it gives 0.
        if (lgroup || rgroup) {
            if (lmaxIndex < rminIndex)
                return -1;
            
            if (rmaxIndex < lminIndex)
                return 1;
            
            if (lgroup && rgroup) {
                if (lmaxIndex <= rminIndex)
                    return -1;
                else if (rmaxIndex <= lminIndex)
                    return 1;
                else
                    return 0;
            } else if (lgroup) {
                if (rminIndex >= lmaxIndex)
                    return -1;
                else if (rmaxIndex <= lminIndex)
                    return 1;
                else
                    return 0;
            } else {
                if (lminIndex >= rmaxIndex)
                    return 1;
                else if (lmaxIndex <= rminIndex)
                    return -1;
                else
                    return 0;
            }
        } else {
            // Neither side is a multi-lane group, so each max index is its single lane.
            return Comparisons.compare(lmaxIndex, rmaxIndex);
        }
    }
}
