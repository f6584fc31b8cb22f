package layout.hierarchic.routing;

import java.util.ArrayList;
import java.util.List;

/** The layers of a layout, top to bottom. */
public class Layers {
    private final List<Layer> layers = new ArrayList<>();

    public Layer insert(byte type, int index) { Layer l = new Layer(type); layers.add(index, l); return l; }
    public Layer getLayer(int index) { return layers.get(index); }
    public int size() { return layers.size(); }
}
