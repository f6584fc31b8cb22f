/*
 * A marker interface extending layout.base.NodeIntMap without adding any methods.
 */
package layout.graph;

public interface NodeIntMap extends layout.base.NodeIntMap {}
