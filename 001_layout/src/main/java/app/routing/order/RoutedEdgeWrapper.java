/*
 * Wraps a RouteElement so that bounds come from the wrapped element, while the wrapper carries a
 * node or edge payload, a fixed flag and an optional successor link. A single kind byte, set once
 * in the constructor, records both whether the payload is a node or an edge and whether a link was
 * given; the is-queries read that byte.
 */
package app.routing.order;

import layout.geom.Bounds;
import layout.geom.RouteElement;
import layout.geom.RouteLink;
import layout.graph.Edge;
import layout.graph.Node;

/**
 * RouteElement wrapper that keeps a node or an edge, a fixed flag and a
 * successor link alongside a delegate element.
 */
public class RoutedEdgeWrapper implements RouteElement {

    private static final byte KIND_LINKED_EDGE = 0;
    private static final byte KIND_UNLINKED_NODE = 1;
    private static final byte KIND_UNLINKED_EDGE = 2;
    private static final byte KIND_LINKED_NODE = 3;

    private final RouteElement inner;
    private final Object payload;
    private final boolean fixed;
    private final byte kind;
    private RouteLink next;

    /**
     * Node wrappers are not fixed; a null link gives the unlinked node kind.
     */
    RoutedEdgeWrapper(RouteElement e, Node n, RouteLink next) {
        this.inner = e;
        this.payload = n;
        this.fixed = false;
        this.kind = (next == null) ? KIND_UNLINKED_NODE : KIND_LINKED_NODE;
        this.next = next;
    }

    /**
     * The fixed flag can be set only through this edge constructor.
     */
    public RoutedEdgeWrapper(RouteElement e, Edge edge, boolean fixed, RouteLink next) {
        this.inner = e;
        this.payload = edge;
        this.fixed = fixed;
        // The kind alone tells node from edge and linked from unlinked.
        this.kind = (next == null) ? KIND_UNLINKED_EDGE : KIND_LINKED_EDGE;
        this.next = next;
    }

    public Bounds getBounds() {
        return inner.getBounds();
    }

    public RouteLink getNext() {
        return next;
    }

    boolean isUnlinkedNode() {
        return kind == KIND_UNLINKED_NODE;
    }

    boolean isLinkedNode() {
        return kind == KIND_LINKED_NODE;
    }

    boolean isLinkedEdge() {
        return kind == KIND_LINKED_EDGE;
    }

    boolean isUnlinkedEdge() {
        return kind == KIND_UNLINKED_EDGE;
    }

    boolean isFixed() {
        return fixed;
    }

    Object getPayload() {
        return payload;
    }
}
