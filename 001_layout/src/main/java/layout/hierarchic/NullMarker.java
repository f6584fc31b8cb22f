/*
 * Declares an empty package-private class with no fields or methods.
 */
package layout.hierarchic;

class NullMarker {
}
