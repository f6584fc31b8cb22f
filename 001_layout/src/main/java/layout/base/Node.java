/*
 * An empty subclass of diagram.base.Node, adding no members of its own.
 */
package layout.base;

public class Node extends diagram.base.Node {}
