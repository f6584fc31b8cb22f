/*
 * A list cell that adds nothing to diagram.base.ListCell.
 */
package graphlib.base;

public class ListCell extends diagram.base.ListCell {}
