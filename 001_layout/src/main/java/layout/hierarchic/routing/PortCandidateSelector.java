/*
 * Chooses a port constraint for one end of an edge from its port candidates. The selector may hold
 * a ranking of CandidateEntry objects, sorted once at construction, that also caps how often each
 * candidate may be used. selectPortConstraint starts from the edge's existing constraint, filters
 * the candidates by it, may prefer a ranked pick, and otherwise takes the cheapest candidate still
 * available, turning it into an Orientation through CandidateAssigner. Every pick passes through
 * pollBestCandidate, which uses up one use of the chosen entry, so the order of calls changes
 * later results.
 */
package layout.hierarchic.routing;

import graphlib.base.DataProvider;
import graphlib.base.Edge;
import graphlib.base.LayerList;
import graphlib.base.Node;
import graphlib.geom.Point2D;
import layout.core.Candidate;
import layout.core.Item;
import layout.core.LayoutContext;
import layout.core.LookupTable;
import layout.core.Orientation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class PortCandidateSelector {
    /**
     * Ranked entries that still have uses left; an entry is removed once its uses reach zero.
     */
    private final LayerList candidates;
    /**
     * Lets a pick find the entry of a candidate so it can count down its uses.
     */
    private final HashMap entriesByCandidate;
    private final CandidateAssigner outer;
    
    /**
     * Without an iterator the selector has no ranking, so filterByRanking returns its input
     * unchanged.
     */
    public PortCandidateSelector(CandidateAssigner _outer) {
        this(_outer, null);
    }
    
    private PortCandidateSelector(CandidateAssigner _outer, final Iterator c) {
        boolean failed = ControlFlags.failed;
        outer = _outer;
        candidates = new LayerList();
        entriesByCandidate = new HashMap();

        if (c == null)
            return;
        
        for (Iterator i = c; i.hasNext(); ) {
            Item ch = (Item)i.next();
            CandidateEntry pc = new CandidateEntry(ch, null);
            candidates.add(pc);
            entriesByCandidate.put(ch.getCandidate(), pc);
            if(failed)
                return;
        }
        
        // Sorted once; filterByRanking relies on this order.
        candidates.sort(new CandidateEntryComparator(null));
    }
        
    /**
     * The boolean picks the side: true reads the source-side constraint, point and candidates,
     * false the target side. With no candidates the existing constraint, possibly null, is
     * returned.
     */
    private Orientation selectPortConstraint(Edge edge, boolean incoming, LayoutContext graph) {
        Orientation constraint = getPortConstraint(edge, incoming);
        
        Point2D portConstraint = incoming ? graph.getSourcePoint(edge)
                : graph.getTargetPoint(edge);
        
        Collection candidates = getCandidates(edge, incoming);
        if (candidates == null || candidates.isEmpty())
            return constraint;
        
        Collection filteredCandidates = filterByConstraint(candidates,
                constraint, portConstraint);
        
        // When candidates match, a ranked pick is tried only if the edge had no constraint;
        // otherwise the cheapest matching candidate is used.
        if (!filteredCandidates.isEmpty()) {
            Orientation fp = null;
            if (constraint == null)
                fp = selectFallbackPort(candidates, graph, edge,
                        incoming);
            if (fp != null)
                return fp;
            
            Candidate c = pollBestCandidate(filteredCandidates);
            return CandidateAssigner
                    .createPortConstraint(outer, graph, edge, c,
                            incoming);
        } else {
            // Nothing can match only when a constraint exists, since a null constraint keeps every
            // candidate, so here the edge keeps its own constraint.
            if (constraint != null)
                return constraint;
            
            Orientation result = selectFallbackPort(candidates, graph, edge,
                    incoming);
            if (result != null)
                return result;
            
            Candidate c = pollBestCandidate(filteredCandidates);
            return CandidateAssigner
                    .createPortConstraint(outer, graph, edge, c,
                            incoming);
        }
    }
    
    /**
     * Applies only when CandidateAssigner says ranking is used for this edge end; the cheapest
     * usable ranked candidate wins, with ties going to the earlier entry, and null lets the caller
     * fall back.
     */
    private Orientation selectFallbackPort(Collection candidates, LayoutContext graph,
            Edge edge, boolean incoming) {
        if (CandidateAssigner.shouldUseRanking(outer, edge, incoming)) {
            Candidate candidate = pollBestCandidate(
                    filterByRanking(candidates));
            if (candidate != null)
                return CandidateAssigner.createPortConstraint(outer, graph, edge, candidate,
                        incoming);
        }
        
        return null;
    }
    
    private Orientation getPortConstraint(Edge edge, boolean incoming) {
        
        return incoming ? CandidateAssigner.getDataProvider(outer).getEdgeData(edge).getSourcePortConstraint()
                : CandidateAssigner.getDataProvider(outer).getEdgeData(edge).getTargetPortConstraint();
    }
    
    /**
     * A null constraint keeps every candidate; otherwise only those matchesConstraint accepts, in
     * input order.
     */
    private Collection filterByConstraint(Collection candidates,
            Orientation constraint, Point2D portConstraint) {
        boolean failed = ControlFlags.failed;
        Collection newCandidates = new ArrayList();
        for (Iterator i = candidates.iterator(); i.hasNext(); ) {
            Candidate c = (Candidate)i.next();
            if (constraint == null
                    || matchesConstraint(c, constraint, portConstraint)) {
                newCandidates.add(c);
                if(failed)
                    return newCandidates;
            }
        }
        return newCandidates;
    }
    
    /**
     * With no ranking the input comes back as is; otherwise only candidates still in the ranking
     * remain, in ranking order, so exhausted entries drop out.
     */
    private Collection filterByRanking(Collection candidates) {
        boolean failed = ControlFlags.failed;
        Collection result = new ArrayList();
        
        if (this.candidates.isEmpty())
            return candidates;
        
        HashSet candidatesSet = new HashSet(candidates);
        for (Iterator iter = this.candidates.iterator(); iter.hasNext(); ) {
            Candidate ch = CandidateEntry.getCandidate((CandidateEntry)iter.next());
            if (!candidatesSet.contains(ch))
                continue;
            result.add(ch);
            if(failed)
                break;
        }
        
        return result;
    }
    
    /**
     * A strong constraint also needs a fixed candidate whose offsets, computed for the current
     * orientation and mirror mask, equal the edge's end point exactly; in every case the side must
     * match unless the constraint allows any side.
     */
    private boolean matchesConstraint(Candidate candidate, Orientation constraint,
            Point2D portConstraint) {
        int side = candidate.getSide(CandidateAssigner.getOrientation(outer));
        double x = candidate.isFixed() ? candidate.getXOffset(CandidateAssigner.getOrientation(outer), CandidateAssigner.getMirrorMask(outer))
                : 0.0;
        double y = candidate.isFixed() ? candidate.getYOffset(CandidateAssigner.getOrientation(outer), CandidateAssigner.getMirrorMask(outer))
                : 0.0;
        
        return (!constraint.isStrong() || (candidate.isFixed()
                && x == portConstraint.x && y == portConstraint.y)) && (constraint.isAnySide() || side == constraint.getSide());
    }
    
    /**
     * Picks the lowest-cost candidate by comparing negated costs, so the first of equal costs
     * wins, and skips candidates whose entry has no uses left; e.g. costs 3, 1, 1 pick the second.
     * The chosen entry then loses one use; candidates without an entry are unlimited, and an empty
     * input returns null.
     */
    private Candidate pollBestCandidate(Collection candidates) {
        boolean failed = ControlFlags.failed;
        Candidate candidate = null;
        double profit = -Double.MAX_VALUE;
        CandidateEntry pc = null;
        boolean stopped = false;
        
        for (Iterator iter = candidates.iterator(); iter.hasNext(); ) {
            Candidate current = (Candidate)iter.next();
            pc = (CandidateEntry)entriesByCandidate.get(current);
            if(failed) {
                stopped = true;
                break;
            }
            if (pc != null && pc.remaining <= 0)
                continue;
            double currentProfit = -current.getCost();
            if (currentProfit > profit) {
                profit = currentProfit;
                candidate = current;
            }
        }

        if (!stopped)
            pc = (CandidateEntry)entriesByCandidate.get(candidate);
        
        // each ranked candidate may only be used a limited number of times
        if (pc != null) {
            pc.remaining--;
            if (pc.remaining <= 0)
                this.candidates.remove(pc);
        }
        return candidate;
    }
    
    /**
     * Prefers the candidates stored on the edge data for that side; if there are none, it collects
     * the candidates from the node's table in CandidateAssigner's candidate sets, and without a
     * table the null or empty result comes back.
     */
    private Collection getCandidates(Edge edge, boolean incoming) {
        boolean failed = ControlFlags.failed;
        EdgeData edgeLayout = CandidateAssigner.getDataProvider(outer).getEdgeData(edge);
        Collection result = incoming ? edgeLayout.getSourceCandidates()
                : edgeLayout.getTargetCandidates();
        if (result == null || result.isEmpty()) {
            LookupTable ta = lookupPorts(incoming ? edge.source()
                    : edge.target(), CandidateAssigner.getCandidateSets(outer));
            if (ta == null)
                return result;
            
            result = new ArrayList();
            for (Iterator i = ta.entries(); i.hasNext(); ) {
                Item h = (Item)i.next();
                if(failed)
                    return result;
                result.add(h.getCandidate());
            }
        }
        return result;
    }
    /**
     * With no data provider there is no table.
     */
    private LookupTable lookupPorts(Node node, DataProvider ports) {
        if (ports != null)
            return (LookupTable)ports.get(node);
        else
            return null;
    }

    /**
     * Package constructor that takes a ranking iterator; the tag only selects this overload.
     */
    PortCandidateSelector(CandidateAssigner _outer, Iterator c, ConstructorTag tag) {
        this(_outer, c);
    }

    static Orientation selectPort(
            PortCandidateSelector selector, Edge edge, boolean incoming, LayoutContext graph) {
        return selector.selectPortConstraint(edge, incoming, graph);
    }
}
