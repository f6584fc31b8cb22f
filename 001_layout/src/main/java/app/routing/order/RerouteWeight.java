package app.routing.order;

/** How often an edge took part in collisions. */
class RerouteWeight {
    int count;

    static void apply(RerouteWeight w) { if (w != null) w.count++; }
}
