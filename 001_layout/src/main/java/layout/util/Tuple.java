package layout.util;

import java.util.Objects;

/** An immutable pair. */
public final class Tuple {
    public final Object first, second;

    private Tuple(Object first, Object second) { this.first = first; this.second = second; }
    public static Tuple of(Object first, Object second) { return new Tuple(first, second); }
    public boolean equals(Object o) { return o instanceof Tuple t && Objects.equals(first, t.first) && Objects.equals(second, t.second); }
    public int hashCode() { return Objects.hash(first, second); }
    public String toString() { return "(" + first + ", " + second + ")"; }
}
