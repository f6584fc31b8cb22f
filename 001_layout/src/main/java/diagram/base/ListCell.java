/*
 * A list cell that adds nothing to layout.base.ListCell.
 */
package diagram.base;

public class ListCell extends layout.base.ListCell {}
