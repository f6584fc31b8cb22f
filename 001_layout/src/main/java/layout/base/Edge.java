package layout.base;

/** A directed graph edge; the other edge names of this library extend it. Created by LayoutContext. */
public class Edge {
    final graphlib.base.Node source, target;

    protected Edge(diagram.base.Node source, diagram.base.Node target) {
        this.source = (graphlib.base.Node) source;
        this.target = (graphlib.base.Node) target;
    }
    public graphlib.base.Node source() { return source; }
    public graphlib.base.Node target() { return target; }
    public boolean isSelfLoop() { return source == target; }
    public graphlib.base.Node opposite(diagram.base.Node n) { return n == source ? target : source; }
}
