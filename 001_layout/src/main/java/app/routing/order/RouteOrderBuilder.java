package app.routing.order;

/** Owner of an IntValueComparator. */
class RouteOrderBuilder {}
