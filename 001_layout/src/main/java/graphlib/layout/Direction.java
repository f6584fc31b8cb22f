package graphlib.layout;

/** The direction of an edge end's ports. */
public enum Direction {
    NORMAL, REVERSED;

    public Direction opposite() { return this == NORMAL ? REVERSED : NORMAL; }
}
