/*
 * Holds an interval from a lower value and a range, plus a current value and a limit that bound
 * the slack.
 */
package layout.hierarchic.routing;

public class Span {
    private final double lower;
    private final double range;
    private final double limit;
    private double value;
    private final SpanContainer outer;
    
    /**
     * Negative inputs are rejected; a zero lower moves the range into lower and sets range to 0,
     * so lower 0 with range 4 becomes lower 4, range 0.
     */
    Span(SpanContainer _outer, double lower, double range, double limit) {
        outer = _outer;
        if(lower < 0.0 || range < 0.0)
            throw new IllegalStateException();
        this.limit = limit;
        this.lower = lower == 0.0 ? range : lower;
        this.range = lower == 0.0 ? 0.0 : range;
    }
    
    public double getValue() {
        return value;
    }
    
    public void setValue(double value) {
        this.value = value;
    }
    
    public double getLowerBound() {
        // without a range the lower bound falls back to the upper bound
        if(range == 0.0)
            return getUpperBound();
        return lower;
    }
    
    public double getRange() {
        return range;
    }
    
    /**
     * With a range, the slack is the larger of limit and how far value passes lower plus range;
     * e.g. lower 2, range 3, value 7, limit 0 give slack 2 and upper bound 7.
     */
    public double getSlack() {
        if(range == 0.0)
            return 0.0;
        else
            return Math.max(limit, value - lower - range);
    }
    
    public double getUpperBound() {
        if(range == 0.0)
            return Math.max(value, lower);
        else
            return lower + range + getSlack();
    }
}
