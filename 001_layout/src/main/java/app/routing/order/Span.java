package app.routing.order;

/** An interval from start to end; start may lie after end. */
class Span {
    private final double start, end;

    Span(double start, double end) { this.start = start; this.end = end; }
    double getStart() { return start; }
    double getEnd() { return end; }
    double getMin() { return Math.min(start, end); }
    double getMax() { return Math.max(start, end); }
}
