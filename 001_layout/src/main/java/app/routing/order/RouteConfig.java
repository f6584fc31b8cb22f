package app.routing.order;

final class RouteConfig {
    private RouteConfig() {}
    /** Flow flag of the route ordering; false in every normal run. */
    static boolean enabled;
}
