package graphlib.layout;

/** Where a port sits in its group and its margin. */
public class PortConfig {
    private final boolean leading, trailing;
    private final double margin;

    public PortConfig(boolean leading, boolean trailing, double margin) {
        this.leading = leading; this.trailing = trailing; this.margin = margin;
    }
    public boolean isLeading() { return leading; }
    public boolean isTrailing() { return trailing; }
    public double getMargin() { return margin; }
}
