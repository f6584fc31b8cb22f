/*
 * Exposes the source and target side keys of layout.core.SideMapKey under other names. Because
 * these are the same key objects, either name finds the same entries. No instance can be made.
 */
package diagram.layout;

/** The same keys as layout.core.SideMapKey. */
public final class SideMapKey {
    private SideMapKey() {}
    public static final Object SOURCE_KEY = layout.core.SideMapKey.SOURCE_SIDE_KEY;
    public static final Object TARGET_KEY = layout.core.SideMapKey.TARGET_SIDE_KEY;
}
