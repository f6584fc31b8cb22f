package layout.hierarchic.routing;

/** Keeps the arrangement of an edge end's ports until it is invalidated. */
class ArrangementHolder {
    private final NodeLayoutInfo info;
    private final EdgeData data;
    private PortArrangement arrangement;

    ArrangementHolder(NodeLayoutInfo info, EdgeData data) { this.info = info; this.data = data; }
    PortArrangement getArrangement() {
        if (arrangement == null) arrangement = new PortArrangement(info.getPorts());
        return arrangement;
    }
    void invalidate() { arrangement = null; }
}
