package app.geom;

import java.awt.Rectangle;

public final class GeomUtil {
    private GeomUtil() {}

    /** dest = a united with b; a rectangle with negative width or height is empty. */
    public static void union(Rectangle a, Rectangle b, Rectangle dest) {
        if (a.width < 0 || a.height < 0) dest.setBounds(b);
        else if (b.width < 0 || b.height < 0) dest.setBounds(a);
        else dest.setBounds(a.union(b));
    }
}
