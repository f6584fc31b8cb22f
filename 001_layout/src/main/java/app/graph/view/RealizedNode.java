package app.graph.view;

/**
 * A node drawn with a named configuration of the shared GenericNodeRealizer. Applying a
 * configuration updates its layout, then its bounds.
 */
public class RealizedNode {
    private static GenericNodeRealizer factory;
    RealizerConfig configuration;
    private int layoutUpdates, boundsUpdates;

    public static synchronized GenericNodeRealizer getFactory() {
        if (factory == null) factory = new GenericNodeRealizer(new RealizedNode());
        return factory;
    }

    void updateLayout() { layoutUpdates++; }
    void updateBounds() { boundsUpdates = layoutUpdates; }
    public String getConfigurationName() { return configuration == null ? null : configuration.name; }
    /** The number of layout updates that the bounds have followed. */
    public int getBoundsUpdates() { return boundsUpdates; }
}
