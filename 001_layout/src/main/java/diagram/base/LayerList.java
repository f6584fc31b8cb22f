/*
 * A layer list that adds nothing to layout.base.LayerList.
 */
package diagram.base;

public class LayerList extends layout.base.LayerList {}
