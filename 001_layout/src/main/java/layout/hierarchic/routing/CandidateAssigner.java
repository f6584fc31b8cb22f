package layout.hierarchic.routing;

import graphlib.base.DataProvider;
import graphlib.base.Edge;
import layout.core.Candidate;
import layout.core.LayoutContext;
import layout.core.Orientation;

/** Assigns port constraints from port candidates. */
class CandidateAssigner {
    private final LayoutDataProvider data;
    private final DataProvider candidateSets;
    private final int orientation, mirrorMask;
    private final boolean ranking;

    CandidateAssigner(LayoutDataProvider data, DataProvider candidateSets, int orientation, int mirrorMask, boolean ranking) {
        this.data = data;
        this.candidateSets = candidateSets;
        this.orientation = orientation;
        this.mirrorMask = mirrorMask;
        this.ranking = ranking;
    }

    static boolean shouldUseRanking(CandidateAssigner a, Edge edge, boolean incoming) { return a.ranking; }
    static LayoutDataProvider getDataProvider(CandidateAssigner a) { return a.data; }
    static int getOrientation(CandidateAssigner a) { return a.orientation; }
    static int getMirrorMask(CandidateAssigner a) { return a.mirrorMask; }
    static DataProvider getCandidateSets(CandidateAssigner a) { return a.candidateSets; }

    /** The candidate's side, strong when the candidate is fixed; no candidate gives no constraint. */
    static Orientation createPortConstraint(CandidateAssigner a, LayoutContext graph, Edge edge, Candidate c, boolean incoming) {
        return c == null ? null : Orientation.create((byte) c.getSide(a.orientation), c.isFixed());
    }
}
