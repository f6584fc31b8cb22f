package layout.util;

/** Tells which edges take part: true for an edge that does. */
public abstract class EdgeFilter extends app.util.BoolDataAdapter {}
