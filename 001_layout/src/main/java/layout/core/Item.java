package layout.core;

/** A candidate in a node's candidate set, with how often it may be used. */
public class Item {
    private final Candidate candidate;
    private final int maxUses;

    public Item(Candidate candidate, int maxUses) { this.candidate = candidate; this.maxUses = maxUses; }
    public Candidate getCandidate() { return candidate; }
    public int getMaxUses() { return maxUses; }
}
