package layout.core;

/** Keys of the per-edge port side data. */
public final class SideMapKey {
    private SideMapKey() {}
    public static final Object SOURCE_SIDE_KEY = "SideMapKey.SOURCE";
    public static final Object TARGET_SIDE_KEY = "SideMapKey.TARGET";
}
