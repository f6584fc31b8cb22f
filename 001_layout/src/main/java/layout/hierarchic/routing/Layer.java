package layout.hierarchic.routing;

/** The nodes of one layer, with the layer's type. */
public class Layer extends graphlib.base.LayerList {
    final byte type;

    Layer(byte type) { this.type = type; }
}
