package layout.hierarchic.routing;

/** Puts the nodes of a graph into layers. */
public interface LayerAssigner {
    void assignLayers(layout.core.LayoutContext graph, Layers layers, LayoutDataProvider data);
}
