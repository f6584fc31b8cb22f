/*
 * An edge bend style that adds nothing to layout.core.EdgeBendStyle.
 */
package diagram.layout;

public class EdgeBendStyle extends layout.core.EdgeBendStyle {}
