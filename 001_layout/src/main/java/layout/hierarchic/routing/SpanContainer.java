package layout.hierarchic.routing;

/** Owner of Spans. */
class SpanContainer {}
