package layout.hierarchic.routing;

import layout.core.Candidate;
import layout.core.Item;

/** A ranked candidate and how many more times it may be used. */
class CandidateEntry {
    final Item item;
    int remaining;

    CandidateEntry(Item item, Object owner) { this.item = item; this.remaining = item.getMaxUses(); }
    static Candidate getCandidate(CandidateEntry e) { return e.item.getCandidate(); }
}
