package graphlib.base;

/** Read access to values stored per node, edge or other key; the map names of this library extend it. */
public interface DataProvider {
    Object get(Object key);

    default int getInt(Object key) { Object v = get(key); return v == null ? 0 : ((Number) v).intValue(); }
    default double getDouble(Object key) { Object v = get(key); return v == null ? 0 : ((Number) v).doubleValue(); }
    default boolean getBool(Object key) { Object v = get(key); return v != null && (Boolean) v; }
}
