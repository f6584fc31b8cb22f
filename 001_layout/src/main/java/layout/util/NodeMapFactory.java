package layout.util;

import layout.graph.ItemIntMap;

/** Maps backed by arrays indexed by node index. */
public final class NodeMapFactory {
    private NodeMapFactory() {}

    public static ItemIntMap fromObjects(Object[] values) { return new ItemIntMap(values); }
    public static ItemIntMap fromInts(int[] values) {
        Object[] boxed = new Object[values.length];
        for (int i = 0; i < values.length; i++) boxed[i] = values[i];
        return new ItemIntMap(boxed);
    }
}
