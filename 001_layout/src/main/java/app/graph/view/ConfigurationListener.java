package app.graph.view;

/** Told when a node gets a new configuration. */
public interface ConfigurationListener {
    void configurationChanged(RealizedNode node);
}
