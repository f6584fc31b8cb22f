package app.graph.view;

/** Router part, installed on the routing context when its configuration is attached. */
public interface Sorter {
    void install(RoutingContext ctx);
}
