package layout.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * The one map class behind every map name of this library. Values given as an array are kept per
 * node index; other keys are hashed.
 */
public class ItemIntMap implements NodeIntMap, NodeSideMap, layout.base.EdgeMap, layout.base.NodeSideMap,
        diagram.base.NodeIntMap, graphlib.base.NodeIntMap, graphlib.base.EdgeMap, graphlib.base.NodeSideMap {
    private final Object[] byIndex;
    private final Map values = new HashMap();

    public ItemIntMap(Object[] byIndex) { this.byIndex = byIndex; }
    public ItemIntMap() { this(null); }

    private int slot(Object key) {
        return byIndex != null && key instanceof diagram.base.Node n && n.index() < byIndex.length ? n.index() : -1;
    }
    public Object get(Object key) { int i = slot(key); return i >= 0 ? byIndex[i] : values.get(key); }
    public void set(Object key, Object value) { int i = slot(key); if (i >= 0) byIndex[i] = value; else values.put(key, value); }
    public void put(Object key, int value) { setInt(key, value); }
}
