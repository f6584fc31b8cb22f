package app.base;

/** The leaf of the edge names: LayoutContext creates edges of this class. */
public class Edge extends graphlib.base.Edge {
    public Edge(diagram.base.Node s, diagram.base.Node t) { super(s, t); }
}
