/*
 * Sorts ranked candidate entries by their candidate's cost; the owner argument is ignored.
 */
package layout.hierarchic.routing;

/** Orders ranked candidates by cost, cheapest first. */
class CandidateEntryComparator implements java.util.Comparator {
    CandidateEntryComparator(Object owner) {}

    public int compare(Object a, Object b) {
        // Equal costs give 0, so List.sort keeps their input order.
        return Double.compare(CandidateEntry.getCandidate((CandidateEntry) a).getCost(), CandidateEntry.getCandidate((CandidateEntry) b).getCost());
    }
}
