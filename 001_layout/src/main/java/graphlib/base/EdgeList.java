/*
 * An edge list that adds nothing to diagram.base.EdgeList.
 */
package graphlib.base;

public class EdgeList extends diagram.base.EdgeList {}
