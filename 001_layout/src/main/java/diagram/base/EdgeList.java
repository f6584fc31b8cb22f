/*
 * An edge list that adds nothing to layout.base.EdgeList.
 */
package diagram.base;

public class EdgeList extends layout.base.EdgeList {}
