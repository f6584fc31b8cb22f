package layout.hierarchic;

final class PortDefaults {
    private PortDefaults() {}
    /** Node type of the helper nodes of same-layer edges. */
    static final Object SUPPORT_NODE = new NullMarker();
}
