package app.graph.view;

/** Where edges are routed: the attached router configuration, refreshed after each change. */
public class RoutingContext {
    private RouterConfig config;
    private int refreshes;

    static RouterConfig getConfig(RoutingContext ctx) { return ctx.config; }
    static void setConfig(RoutingContext ctx, RouterConfig config) { ctx.config = config; }
    public void refresh() { refreshes++; }
    public int getRefreshCount() { return refreshes; }
    public String getConfigName() { return config == null ? null : config.name; }
}
