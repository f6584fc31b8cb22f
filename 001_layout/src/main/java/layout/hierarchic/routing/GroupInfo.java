package layout.hierarchic.routing;

/** A group of nodes; index selects its lane span. */
class GroupInfo {
    final int index;

    GroupInfo(int index) { this.index = index; }
}
