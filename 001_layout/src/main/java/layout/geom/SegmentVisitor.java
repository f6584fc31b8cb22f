package layout.geom;

/** Called for pairs of segment items that a sweep finds close together. */
public interface SegmentVisitor {
    void visit(Object a, Object b);
}
