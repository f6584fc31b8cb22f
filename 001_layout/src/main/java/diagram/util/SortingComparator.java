package diagram.util;

/** A comparator used to sort edge lists. */
public interface SortingComparator extends java.util.Comparator {}
