package layout.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import diagram.base.Node;
import diagram.geom.NodeLayout;
import graphlib.base.DataProvider;
import layout.base.Edge;
import layout.graph.ItemIntMap;

/**
 * A graph with its layout: node boxes, edge end points and bend points, hidden edges and data
 * providers registered by key. End points are stored relative to the node centers.
 */
public class LayoutContext {
    private final List<graphlib.base.Node> nodes = new ArrayList<>();
    private final List<app.base.Edge> edges = new ArrayList<>();
    private final Map<Object, NodeLayout> boxes = new HashMap<>();
    private final Map<Object, layout.geom.Point2D> sourceOffsets = new HashMap<>(), targetOffsets = new HashMap<>();
    private final Map<Object, diagram.layout.EdgeBendStyle> bends = new HashMap<>();
    private final Map<Object, Object> providers = new HashMap<>();

    public graphlib.base.Node createNode() {
        graphlib.base.Node n = new graphlib.base.Node();
        n.index = nodes.size();
        nodes.add(n);
        boxes.put(n, new NodeLayout(0, 0, 30, 30));
        return n;
    }
    public app.base.Edge createEdge(Node source, Node target) {
        app.base.Edge e = new app.base.Edge(source, target);
        link(e);
        return e;
    }
    private void link(app.base.Edge e) {
        edges.add(e);
        e.source().outEdges().add(e);
        e.target().inEdges().add(e);
    }
    /** Hidden edges leave the graph and their nodes' degrees; their layout is kept. */
    public void hide(Edge e) {
        if (edges.remove(e)) {
            e.source().outEdges().remove(e);
            e.target().inEdges().remove(e);
        }
    }
    public void unhide(Edge e) { if (!edges.contains(e)) link((app.base.Edge) e); }
    public void hideEdge(Edge e) { hide(e); }
    public void unhideEdge(Edge e) { unhide(e); }
    public void removeEdge(Edge e) { hide(e); }

    /** Removes the node with its edges; the other nodes' indices close the gap. */
    public void removeNode(Node n) {
        if (!nodes.remove(n)) return;
        for (Edge e : new ArrayList<>(n.inEdges())) hide(e);
        for (Edge e : new ArrayList<>(n.outEdges())) hide(e);
        for (int i = 0; i < nodes.size(); i++) nodes.get(i).index = i;
    }
    public boolean contains(Node n) { return nodes.contains(n); }
    public boolean contains(Edge e) { return edges.contains(e); }
    public int nodeCount() { return nodes.size(); }
    public int edgeCount() { return edges.size(); }
    public boolean isEmpty() { return nodes.isEmpty(); }
    public graphlib.base.Node[] getNodeArray() { return nodes.toArray(new graphlib.base.Node[0]); }
    public graphlib.base.NodeListCursor nodes() { return new graphlib.base.NodeListCursor(new ArrayList<>(nodes)); }
    public diagram.base.EdgeCursor edges() { return new diagram.base.EdgeCursor(new ArrayList<>(edges)); }

    public NodeLayout getNodeLayout(Node n) { return boxes.get(n); }
    public NodeLayout getNodeBox(Node n) { return boxes.get(n); }
    public void setLocation(Node n, double x, double y) { NodeLayout b = boxes.get(n); boxes.put(n, new NodeLayout(x, y, b.width, b.height)); }
    public void setSize(Node n, double w, double h) { NodeLayout b = boxes.get(n); boxes.put(n, new NodeLayout(b.x, b.y, w, h)); }
    public double getX(Node n) { return boxes.get(n).x; }
    public double getWidth(Node n) { return boxes.get(n).width; }
    public app.geom.Point2D2 getCenter(Node n) { NodeLayout b = boxes.get(n); return new app.geom.Point2D2(b.x + b.width / 2, b.y + b.height / 2); }

    /**
     * An edge's end points go by the type its caller holds it as, never by the point's type, so a
     * caller reads them as it wrote them. Held as {@code layout.base.Edge}, {@code diagram.base.Edge}
     * or {@code layout.graph.Edge} (the hierarchic phases), they are absolute: the node's center plus
     * the stored offset.
     */
    public app.geom.Point2D2 getSourcePoint(Edge e) { return at(e.source(), sourceOffsets.get(e)); }
    public app.geom.Point2D2 getTargetPoint(Edge e) { return at(e.target(), targetOffsets.get(e)); }
    public void setSourcePoint(Edge e, layout.geom.Point2D p) { sourceOffsets.put(e, relative(e.source(), p)); }
    public void setTargetPoint(Edge e, layout.geom.Point2D p) { targetOffsets.put(e, relative(e.target(), p)); }
    /**
     * Held as {@code graphlib.base.Edge} or {@code app.base.Edge}, the class every edge has (the routing
     * phase), they are relative to the node's center.
     */
    public graphlib.geom.Point2D getSourcePoint(graphlib.base.Edge e) { return relativeOf(sourceOffsets.get(e)); }
    public graphlib.geom.Point2D getTargetPoint(graphlib.base.Edge e) { return relativeOf(targetOffsets.get(e)); }
    public void setSourcePoint(graphlib.base.Edge e, layout.geom.Point2D p) { sourceOffsets.put(e, p); }
    public void setTargetPoint(graphlib.base.Edge e, layout.geom.Point2D p) { targetOffsets.put(e, p); }
    private static graphlib.geom.Point2D relativeOf(layout.geom.Point2D p) {
        return p == null ? new graphlib.geom.Point2D(0, 0) : new graphlib.geom.Point2D(p.x, p.y);
    }
    private app.geom.Point2D2 at(Node n, layout.geom.Point2D offset) {
        app.geom.Point2D2 c = getCenter(n);
        return offset == null ? c : new app.geom.Point2D2(c.x + offset.x, c.y + offset.y);
    }
    private layout.geom.Point2D relative(Node n, layout.geom.Point2D p) {
        app.geom.Point2D2 c = getCenter(n);
        return new layout.geom.Point2D(p.x - c.x, p.y - c.y);
    }
    public diagram.layout.EdgeBendStyle getEdgeLayout(Object edge) {
        return bends.computeIfAbsent(edge, k -> new diagram.layout.EdgeBendStyle());
    }

    public layout.base.EdgeMap getDataProvider(Object key) { return (layout.base.EdgeMap) providers.get(key); }
    public void addDataProvider(Object key, layout.base.EdgeMap provider) { providers.put(key, provider); }
    public ItemIntMap createNodeMap() { return new ItemIntMap(); }
    public ItemIntMap createEdgeMap() { return new ItemIntMap(); }
    public void disposeNodeMap(DataProvider map) {}
}
