package app.routing.order;

/** An interval from start to end; start may lie after end. */
public class Span {
    private final double start, end;

    public Span(double start, double end) { this.start = start; this.end = end; }
    double getStart() { return start; }
    double getEnd() { return end; }
    double getMin() { return Math.min(start, end); }
    double getMax() { return Math.max(start, end); }
}
