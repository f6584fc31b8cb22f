package app.routing.order;

/** Settings a route was built with. */
class RouteSettings {
    final double minimumStep;

    RouteSettings(double minimumStep) { this.minimumStep = minimumStep; }
}
