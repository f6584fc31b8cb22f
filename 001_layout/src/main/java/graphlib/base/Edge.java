/*
 * An edge whose protected constructor passes its source and target to layout.graph.Edge.
 */
package graphlib.base;

public class Edge extends layout.graph.Edge {
    protected Edge(diagram.base.Node s, diagram.base.Node t) { super(s, t); }
}
