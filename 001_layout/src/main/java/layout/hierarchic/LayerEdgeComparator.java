package layout.hierarchic;

import diagram.base.Edge;

/**
 * Orders the self-loops of a node by the corners they turn round (none, one, two), then source side,
 * then target side: a loop inside another comes first and takes the inner offset on every side.
 */
class LayerEdgeComparator implements java.util.Comparator {
    private final ConstraintLayerer layerer;

    LayerEdgeComparator(ConstraintLayerer layerer) { this.layerer = layerer; }

    public int compare(Object a, Object b) {
        Edge e1 = (Edge) a, e2 = (Edge) b;
        int k = Integer.compare(corners(e1), corners(e2));
        if (k == 0) k = Integer.compare(source(e1), source(e2));
        return k != 0 ? k : Integer.compare(target(e1), target(e2));
    }

    private int source(Edge e) { return PortSideResolver.toDirection(layerer.getSourceInfo(e).getSide(), 2); }
    private int target(Edge e) { return PortSideResolver.toDirection(layerer.getTargetInfo(e).getSide(), 0); }
    private int corners(Edge e) { int angle = (4 + target(e) - source(e)) & 3; return angle == 3 ? 1 : angle; }
}
