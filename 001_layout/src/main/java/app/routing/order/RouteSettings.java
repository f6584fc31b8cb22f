package app.routing.order;

/** Settings a route was built with. */
public class RouteSettings {
    final double minimumStep;

    public RouteSettings(double minimumStep) { this.minimumStep = minimumStep; }
}
