package layout.hierarchic;

/** An item of a layer, tagged with its kind. */
class LayoutItem {
    final byte kind;

    LayoutItem(byte kind) { this.kind = kind; }
}
