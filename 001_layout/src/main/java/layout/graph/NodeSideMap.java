/*
 * A marker interface extending layout.base.NodeIntMap without adding any methods.
 */
package layout.graph;

public interface NodeSideMap extends layout.base.NodeIntMap {}
