/*
 * Keeps named routing configurations, each built from a map whose keys are component interface
 * classes, and serves them back by name. register copies the map's values into a RouterConfig and
 * requires a path calculator and a bend handler; get reads one component back by type; attach
 * switches a routing context to a named config and refreshes it. A separate DEFAULT config holding
 * those two required components is kept outside the named map.
 */
package app.graph.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RouterRegistry {
  private final RouterConfig defaultConfig;
  /**
   * Maps each registered name to its RouterConfig; names is a view of this map's keys.
   */
  Map configs;
  Set names;

  /**
   * Returns a new mutable map holding only the two required components, keyed by interface class,
   * so a caller can add optional ones and pass it to register.
   */
  public Map defaultImplementations() {
    Map map = new HashMap();
    map.put(BendHandler.class, new DefaultBendHandler());
    map.put(EdgeEndComputer.class, new DefaultPathCalculator());
    return map;
  }

  /**
   * Keys absent from the map leave that field null. A name already present is replaced by the new
   * config.
   */
  public void register(String name, Map map) {
    RouterConfig config = new RouterConfig(name);
    config.grid = (Grid) map.get(Grid.class);
    config.painter = (Painter) map.get(Painter.class);
    config.heuristic = (Heuristic) map.get(Heuristic.class);
    config.graph = (Graph) map.get(Graph.class);
    config.costs = (Costs) map.get(Costs.class);
    config.pathCalculator = (EdgeEndComputer) map.get(EdgeEndComputer.class);
    config.scorer = (Scorer) map.get(Scorer.class);
    config.bounds = (Bounds) map.get(Bounds.class);
    config.weights = (Weights) map.get(Weights.class);
    config.spacing = (Spacing) map.get(Spacing.class);
    config.bendHandler = (BendHandler) map.get(BendHandler.class);
    config.marker = (Marker) map.get(Marker.class);
    config.listener = (Listener) map.get(Listener.class);
    config.sorter = (Sorter) map.get(Sorter.class);
    config.observer = (Observer) map.get(Observer.class);
    config.stepper = (Stepper) map.get(Stepper.class);
    // Both checks run after the copy, so a failing call stores nothing and leaves any earlier
    // config under this name in place.
    if (config.pathCalculator == null) throw new IllegalArgumentException("Need PathCalculator instance!");
    if (config.bendHandler == null) throw new IllegalArgumentException("Need BendHandler instance!");
    this.configs.put(name, config);
  }

  /**
   * Returns null both for an unknown name and for a type outside the sixteen component keys; types
   * are compared by identity, so a subclass or implementation class matches nothing.
   */
  public Object get(String name, Class type) {
    RouterConfig config = (RouterConfig) this.configs.get(name);
    if (config == null) return null;
    if (type == Grid.class) return config.grid; else if (type == Painter.class) return config.painter; else if (type == Heuristic.class) return config.heuristic; else if (type == Graph.class) return config.graph; else if (type == Costs.class) return config.costs; else if (type == EdgeEndComputer.class) return config.pathCalculator; else if (type == Scorer.class) return config.scorer; else if (type == Bounds.class) return config.bounds; else if (type == Weights.class) return config.weights; else if (type == Spacing.class) return config.spacing; else if (type == BendHandler.class) return config.bendHandler; else if (type == Marker.class) return config.marker; else if (type == Listener.class) return config.listener; else if (type == Sorter.class) return config.sorter; else if (type == Observer.class) return config.observer; else return type == Stepper.class ? config.stepper : null;
  }

  RouterConfig getDefaultConfig() {
    return this.defaultConfig;
  }

  public void attach(RoutingContext ctx, String name) {
    RouterConfig config = (RouterConfig) this.configs.get(name);
    if (config == null) {
      throw new IllegalArgumentException();
    }
    // Attaching the config the context already holds returns early, so the sorter is not installed
    // again and no refresh happens.
    if (RoutingContext.getConfig(ctx) == config) return;
    RoutingContext.setConfig(ctx, config);
    // The sorter is optional; when present it is installed on the context before the refresh.
    if (RoutingContext.getConfig(ctx).sorter != null) RoutingContext.getConfig(ctx).sorter.install(ctx);
    ctx.refresh();
    if (Flags.disabled) throw new IllegalArgumentException();
  }

  /**
   * Read-only live view, so it reflects later register and unregister calls.
   */
  public Set getNames() {
    return this.names;
  }

  public void unregister(String name) {
    this.configs.remove(name);
  }

  private RouterRegistry() {
    // The default config is not put in configs, so get and attach cannot reach it under the name
    // DEFAULT unless that name is registered separately.
    this.defaultConfig = new RouterConfig("DEFAULT");
    this.defaultConfig.bendHandler = new DefaultBendHandler();
    this.defaultConfig.pathCalculator = new DefaultPathCalculator();
    this.configs = new HashMap();
    this.names = Collections.unmodifiableSet(this.configs.keySet());
  }

  // Lets the owning class reach the private constructor.
  RouterRegistry(Owner owner) {
    this();
  }
}
