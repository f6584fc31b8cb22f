package layout.base;

/** Read and write access to values stored per key. */
public interface NodeIntMap extends diagram.base.EdgeMap {
    void set(Object key, Object value);

    default void setInt(Object key, int v) { set(key, v); }
    default void setDouble(Object key, double v) { set(key, v); }
    default void setBool(Object key, boolean v) { set(key, v); }
}
