package diagram.base;

/** A graph node; the other node names of this library extend it. Created by LayoutContext. */
public class Node {
    public int index;
    final java.util.List<layout.base.Edge> in = new java.util.ArrayList<>(), out = new java.util.ArrayList<>();

    public int index() { return index; }
    public int inDegree() { return in.size(); }
    public int outDegree() { return out.size(); }
    public java.util.List<layout.base.Edge> inEdges() { return in; }
    public java.util.List<layout.base.Edge> outEdges() { return out; }
}
