/*
 * Extends layout.base.NodeIntMap and declares no members of its own.
 */
package graphlib.base;

public interface NodeIntMap extends layout.base.NodeIntMap {}
