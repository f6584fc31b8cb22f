package layout.hierarchic.routing;

import graphlib.base.DataProvider;
import graphlib.base.Edge;
import java.util.HashMap;
import java.util.Map;

import layout.core.Candidate;
import layout.core.LayoutContext;
import layout.core.LookupTable;
import layout.core.Orientation;

/** Assigns port constraints from port candidates. */
public class CandidateAssigner {
    private final LayoutDataProvider data;
    private final DataProvider candidateSets;
    private final int orientation, mirrorMask;
    private final boolean ranking;
    /** One selector per node, ranked by the node's candidate set: its entries' uses count down across the node's edges. */
    private final Map<Object, PortCandidateSelector> selectors = new HashMap<>();

    public CandidateAssigner(LayoutDataProvider data, DataProvider candidateSets, int orientation, int mirrorMask, boolean ranking) {
        this.data = data;
        this.candidateSets = candidateSets;
        this.orientation = orientation;
        this.mirrorMask = mirrorMask;
        this.ranking = ranking;
    }

    /** Chooses the port constraint of the edge's source or target end and sets it as the edge's constraint. */
    public Orientation assignPort(Edge edge, boolean source, LayoutContext graph) {
        PortCandidateSelector selector = selectors.computeIfAbsent(source ? edge.source() : edge.target(), node -> {
            LookupTable set = candidateSets == null ? null : (LookupTable) candidateSets.get(node);
            return new PortCandidateSelector(this, set == null ? null : set.entries(), new ConstructorTag());
        });
        Orientation port = PortCandidateSelector.selectPort(selector, edge, source, graph);
        data.getEdgeData(edge).withPortConstraint(source, port);
        return port;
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
