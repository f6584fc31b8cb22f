/*
 * Extends layout.base.NodeIntMap and declares no members of its own.
 */
package diagram.base;

public interface NodeIntMap extends layout.base.NodeIntMap {}
