/*
 * Extends layout.base.NodeIntMap and declares no members of its own.
 */
package graphlib.base;

public interface NodeSideMap extends layout.base.NodeIntMap {}
