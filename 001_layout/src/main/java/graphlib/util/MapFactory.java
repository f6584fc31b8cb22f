/*
 * A static factory whose one method returns a new ItemIntMap that keys everything by hashing.
 */
package graphlib.util;

public final class MapFactory {
    private MapFactory() {}
    public static layout.graph.ItemIntMap createMap() { return new layout.graph.ItemIntMap(); }
}
