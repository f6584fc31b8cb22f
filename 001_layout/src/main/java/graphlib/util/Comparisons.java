/*
 * An empty subclass of diagram.util.CompareUtil, adding no members of its own.
 */
package graphlib.util;

public class Comparisons extends diagram.util.CompareUtil {}
