/*
 * An empty subclass of graphlib.base.EdgeList, adding no members of its own.
 */
package layout.graph;

public class EdgeList extends graphlib.base.EdgeList {}
