package layout.hierarchic;

import diagram.base.Edge;

/** Orders the self-loops of a node by source side, then target side. */
class LayerEdgeComparator implements java.util.Comparator {
    private final ConstraintLayerer layerer;

    LayerEdgeComparator(ConstraintLayerer layerer) { this.layerer = layerer; }

    public int compare(Object a, Object b) {
        Edge e1 = (Edge) a, e2 = (Edge) b;
        int k = Integer.compare(PortSideResolver.toDirection(layerer.getSourceInfo(e1).getSide(), 2),
                PortSideResolver.toDirection(layerer.getSourceInfo(e2).getSide(), 2));
        return k != 0 ? k : Integer.compare(PortSideResolver.toDirection(layerer.getTargetInfo(e1).getSide(), 0),
                PortSideResolver.toDirection(layerer.getTargetInfo(e2).getSide(), 0));
    }
}
