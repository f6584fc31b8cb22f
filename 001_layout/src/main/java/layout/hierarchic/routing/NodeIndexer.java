package layout.hierarchic.routing;

/** Values per node index. */
public class NodeIndexer {
    private final double[] values;

    public NodeIndexer(double[] values) { this.values = values; }
    /** Orders edges by their source node's value. */
    public void sortBySource(java.util.List edges) { edges.sort(new IndexComparator(this)); }
    static double[] getValues(NodeIndexer ix) { return ix.values; }
}
