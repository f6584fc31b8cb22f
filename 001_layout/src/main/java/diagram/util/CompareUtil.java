package diagram.util;

import java.util.Arrays;
import java.util.Comparator;

/** Comparison helpers; Compare and Comparisons are the same under other names. */
public class CompareUtil {
    protected CompareUtil() {}
    public static int compare(int a, int b) { return Integer.compare(a, b); }
    public static int compare(double a, double b) { return Double.compare(a, b); }
    public static void sort(Object[] a, Comparator c) { Arrays.sort(a, c); }
}
