package layout.hierarchic.routing;

/** Owner of Spans. */
public class SpanContainer {
    public Span span(double lower, double range, double limit) { return new Span(this, lower, range, limit); }
}
