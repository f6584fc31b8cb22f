/*
 * Holds one named router setup. The name is fixed at construction, and every part field stays null
 * until package code assigns it.
 */
package app.graph.view;

/** A named router configuration: one part of each kind. */
class RouterConfig {
    final String name;
    Grid grid;
    Painter painter;
    Heuristic heuristic;
    Graph graph;
    Costs costs;
    EdgeEndComputer pathCalculator;
    Scorer scorer;
    Bounds bounds;
    Weights weights;
    Spacing spacing;
    BendHandler bendHandler;
    Marker marker;
    Listener listener;
    Sorter sorter;
    Observer observer;
    Stepper stepper;

    RouterConfig(String name) { this.name = name; }
}
