package layout.core;

public final class SectionKey {
    private SectionKey() {}
    /** Key of the EdgeSection[] stored per edge. */
    public static final Object EDGE_SECTIONS_KEY = "SectionKey.EDGE_SECTIONS";
}
