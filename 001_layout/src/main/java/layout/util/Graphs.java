package layout.util;

public final class Graphs {
    private Graphs() {}
    public static layout.graph.ItemIntMap createItemIntMap() { return new layout.graph.ItemIntMap(); }
}
