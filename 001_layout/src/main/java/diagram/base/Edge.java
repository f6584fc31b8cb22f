/*
 * An edge whose protected constructor passes its source and target to layout.base.Edge.
 */
package diagram.base;

public class Edge extends layout.base.Edge {
    protected Edge(Node s, Node t) { super(s, t); }
}
