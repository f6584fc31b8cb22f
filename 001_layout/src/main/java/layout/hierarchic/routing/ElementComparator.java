package layout.hierarchic.routing;

/** Compares nodes and groups of a layer. */
interface ElementComparator extends java.util.Comparator {}
