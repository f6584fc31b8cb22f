package diagram.layout.visitor;

/** Called for nodes of a graph. */
public interface NodeVisitor {
    void visitNode(layout.core.LayoutContext graph, diagram.base.Node node);
}
