/*
 * A marker interface: an EdgeMap is a NodeIntMap and adds no methods.
 */
package layout.base;

public interface EdgeMap extends NodeIntMap {}
