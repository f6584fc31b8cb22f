/*
 * A marker interface extending NodeIntMap with no methods of its own.
 */
package layout.base;

public interface NodeSideMap extends NodeIntMap {}
