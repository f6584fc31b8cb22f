package layout.hierarchic.routing;

/** Values per node index. */
class NodeIndexer {
    private final double[] values;

    NodeIndexer(double[] values) { this.values = values; }
    static double[] getValues(NodeIndexer ix) { return ix.values; }
}
