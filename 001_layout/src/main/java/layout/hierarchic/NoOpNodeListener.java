/*
 * Visiting a node with this NodeVisitor does nothing; visitNode has an empty body and leaves graph
 * and node untouched.
 */
package layout.hierarchic;

import diagram.base.Node;
import layout.core.LayoutContext;
import diagram.layout.visitor.NodeVisitor;

class NoOpNodeListener implements NodeVisitor {

    private final ListenerHost listenerHost;

    NoOpNodeListener( ListenerHost listenerHost ) {
        this.listenerHost = listenerHost;
    }

    public void visitNode( LayoutContext graph, Node node ) {

    }
}
