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

    private static final byte KIND_ZERO = 0;
    private static final byte KIND_ONE = 1;
    private static final byte KIND_TWO = 2;
    private static final byte KIND_THREE = 3;

    private final RouteElement inner;
    private final Object payload;
    private final boolean fixed;
    private final byte kind;
    private RouteLink next;

    RoutedEdgeWrapper(RouteElement e, Node n, RouteLink next) {
        this.inner = e;
        this.payload = n;
        // Node wrappers are never fixed.
        this.fixed = false;
        // Node wrappers get kind one without a successor link and kind three with one.
        this.kind = (next == null) ? KIND_ONE : KIND_THREE;
        this.next = next;
    }

    public RoutedEdgeWrapper(RouteElement e, Edge edge, boolean fixed, RouteLink next) {
        this.inner = e;
        this.payload = edge;
        this.fixed = fixed;
        // Edge wrappers get kind two without a successor link and kind zero with one. The kind
        // alone therefore tells node from edge and linked from unlinked.
        this.kind = (next == null) ? KIND_TWO : KIND_ZERO;
        this.next = next;
    }

    public Bounds getBounds() {
        return inner.getBounds();
    }

    public RouteLink getNext() {
        return next;
    }

    boolean isKindOne() {
        return kind == KIND_ONE;
    }

    boolean isKindThree() {
        return kind == KIND_THREE;
    }

    boolean isKindZero() {
        return kind == KIND_ZERO;
    }

    boolean isKindTwo() {
        return kind == KIND_TWO;
    }

    boolean isFixed() {
        return fixed;
    }

    Object getPayload() {
        return payload;
    }
}
