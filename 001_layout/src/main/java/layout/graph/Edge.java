/*
 * A subclass of diagram.base.Edge that only passes both ends to its superclass.
 */
package layout.graph;

public class Edge extends diagram.base.Edge {
    protected Edge(diagram.base.Node s, diagram.base.Node t) { super(s, t); }
}
