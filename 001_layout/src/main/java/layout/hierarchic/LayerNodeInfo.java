package layout.hierarchic;

/** The nodes of a layer, its vertical extent and the room reserved above and below it. */
class LayerNodeInfo {
    final layout.base.PathList nodes = new layout.base.PathList();
    double minY, maxY, topSpace, bottomSpace;
}
