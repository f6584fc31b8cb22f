/*
 * Holds named node configurations and applies them to RealizedNode instances. Each configuration
 * is a RealizerConfig that bundles optional parts, read by class key from a plain map. Callers
 * build a map with newConfigurationMap, keyed by the config class objects, and register it with
 * putConfiguration. setConfiguration then looks the name up and reapplies it to a node only when
 * the config object differs. Applying notifies the config's listener and then updates the node's
 * layout and bounds, in that order.
 */
package app.graph.view;

import app.graph.view.style.StyleConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class GenericNodeRealizer {

    /**
     * Created under the name "DEFAULT" but never put into configurations, so looking up that name
     * fails unless it is registered separately.
     */
    private final RealizerConfig defaultConfig;
    Map configurations;
    /**
     * A live, read-only view of the map's keys, so it reflects later puts and removes without
     * being rebuilt.
     */
    Set configurationNames;

    /**
     * Returns a new empty map for building a configuration.
     */
    public Map newConfigurationMap() {
        return new HashMap();
    }

    /**
     * Replaces any config already stored under the same name. Nodes holding the old config keep
     * it, because they reference the object and not the name.
     */
    public void putConfiguration(String name, Map configuration) {
        RealizerConfig c = createConfiguration(name, configuration);
        configurations.put(name, c);
    }

    /**
     * Returns the named config's part chosen by its class. The result is null when the name is
     * unknown, when the class is not one of the kinds listed, or when the map had no entry for
     * that class.
     */
    public Object getConfigurationValue(String configuration, Class clazz) {
        RealizerConfig c = (RealizerConfig) configurations.get(configuration);
        if (c == null) {
            return null;
        }
        if (clazz == FillConfig.class) {
            return c.fill;
        }
        if (clazz == BorderConfig.class) {
            return c.border;
        }
        if (clazz == ShapeConfig.class) {
            return c.shape;
        }
        if (clazz == LabelConfig.class) {
            return c.label;
        }
        if (clazz == PortConfig.class) {
            return c.port;
        }
        if (clazz == ViewConfig.class) {
            return c.view;
        }
        if (clazz == ModelConfig.class) {
            return c.model;
        }
        if (clazz == EdgeConfig.class) {
            return c.edge;
        }
        if (clazz == NodeConfig.class) {
            return c.node;
        }
        if (clazz == ImageConfig.class) {
            return c.image;
        }
        if (clazz == TextConfig.class) {
            return c.text;
        }
        if (clazz == StyleConfig.class) {
            return c.style;
        }
        if (clazz == PaintConfig.class) {
            return c.paint;
        }
        if (clazz == ConfigurationListener.class) {
            return c.listener;
        }
        if (clazz == DecorationConfig.class) {
            return c.decoration;
        }
        if (clazz == ContentConfig.class) {
            return c.content;
        }
        if (clazz == DataConfig.class) {
            return c.data;
        }
        return null;
    }

    RealizerConfig getDefaultConfiguration() {
        return defaultConfig;
    }

    private GenericNodeRealizer() {
        defaultConfig = new RealizerConfig("DEFAULT");

        configurations = new HashMap();
        configurationNames = Collections.unmodifiableSet(configurations.keySet());
    }

    // Lets the owning node class reach the private constructor.
    GenericNodeRealizer(RealizedNode owner) {
        this();
    }

    /**
     * Unlike getConfigurationValue, an unknown name here is an error rather than a null result.
     */
    RealizerConfig getConfiguration(String configuration) {
        RealizerConfig config = (RealizerConfig) configurations.get(configuration);
        if (config == null) {
            throw new IllegalArgumentException(
                    "Given configuration for GenericNodeRealizer does not exist: \""
                            + configuration + '\"');
        }
        return config;
    }

    public void setConfiguration(RealizedNode rn, String configuration) {
        final RealizerConfig newConfig = getConfiguration(configuration);
        // This is an identity check, so setting the same name twice does nothing the second time.
        // After putConfiguration replaces that name, the new object does trigger a reapply.
        if (rn.configuration != newConfig) {
            rn.configuration = newConfig;

            // apply the changed configuration to the node
            applyConfiguration(rn);
        }
    }

    public Set getConfigurationNames() {
        return configurationNames;
    }

    /**
     * Nodes already using the removed config keep it; a later setConfiguration with that name
     * throws.
     */
    public void removeConfiguration(String name) {
        configurations.remove(name);
    }

    /**
     * The listener runs first, so changes it makes to the node are included when layout and bounds
     * are recomputed. rn.configuration must not be null.
     */
    static void applyConfiguration(final RealizedNode rn) {
        if (rn.configuration.listener != null) {
            rn.configuration.listener.configurationChanged(rn);
        }
        rn.updateLayout();
        rn.updateBounds();
    }

    /**
     * The config is built only for this node and is never stored in configurations. The node is
     * always reapplied.
     */
    static void applyNewConfiguration(RealizedNode rn, String name, Map configuration) {
        RealizerConfig c = createConfiguration(name, configuration);
        rn.configuration = c;
        applyConfiguration(rn);
    }

    /**
     * Missing keys leave their fields null. A value of the wrong type under a key throws
     * ClassCastException.
     */
    private static RealizerConfig createConfiguration(String name, Map configuration) {
        RealizerConfig c = new RealizerConfig(name);
        c.fill = (FillConfig) configuration.get(FillConfig.class);
        c.border = (BorderConfig) configuration.get(BorderConfig.class);
        c.shape = (ShapeConfig) configuration.get(ShapeConfig.class);
        c.label = (LabelConfig) configuration.get(LabelConfig.class);
        c.port = (PortConfig) configuration.get(PortConfig.class);
        c.view = (ViewConfig) configuration.get(ViewConfig.class);
        c.model = (ModelConfig) configuration.get(ModelConfig.class);
        c.edge = (EdgeConfig) configuration.get(EdgeConfig.class);
        c.node = (NodeConfig) configuration.get(NodeConfig.class);
        c.image = (ImageConfig) configuration.get(ImageConfig.class);
        c.text = (TextConfig) configuration.get(TextConfig.class);
        c.style = (StyleConfig) configuration.get(StyleConfig.class);
        c.paint = (PaintConfig) configuration.get(PaintConfig.class);
        c.listener = (ConfigurationListener) configuration.get(ConfigurationListener.class);
        c.decoration = (DecorationConfig) configuration.get(DecorationConfig.class);
        c.content = (ContentConfig) configuration.get(ContentConfig.class);
        c.data = (DataConfig) configuration.get(DataConfig.class);
        return c;
    }

}
