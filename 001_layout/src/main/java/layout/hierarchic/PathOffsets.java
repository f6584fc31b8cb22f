package layout.hierarchic;

/** Slots, tracks and target offset of one same-layer edge. */
class PathOffsets {
    final int[] tracks = new int[2];
    int sourceSlot, targetSlot;
    double targetOffset = Double.NaN;
}
