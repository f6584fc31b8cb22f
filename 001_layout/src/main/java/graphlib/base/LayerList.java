/*
 * A layer list that adds nothing to diagram.base.LayerList.
 */
package graphlib.base;

public class LayerList extends diagram.base.LayerList {}
