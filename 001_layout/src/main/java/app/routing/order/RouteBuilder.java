/*
 * Turns the segments of one edge's path into a new Route. The constructor tags each segment with a
 * kind and one coordinate. computeBend records the span covered by a bend segment that lies
 * between straight runs. routeOf then walks the segment starts, inserting corner points so that
 * consecutive points are joined by axis-parallel pieces, and collects the length of each inserted
 * step for the Route.
 */
package app.routing.order;

import java.util.ArrayList;
import java.util.List;
import layout.geom.Point2D;
import layout.geom.Segment;
import layout.graph.Edge;

/**
 * edge route builder
 */
class RouteBuilder {

    /**
     * START marks horizontal segments and MID vertical ones; END and FIXED mark the rest, which
     * isBendKind treats as bends.
     */
    static final byte KIND_START = 0;
    static final byte KIND_MID = 1;
    static final byte KIND_END = 2;
    static final byte KIND_FIXED = 3;

    final Edge edge;
    final Segment[] segments;
    final byte[] kinds;
    final Span[] bends;
    /**
     * One entry per segment: for a horizontal segment the y it sits on, for a vertical segment the
     * x.
     */
    final double[] lengths;

    RouteBuilder(Edge edge, Segment[] segments) {
        boolean enabled = RouteConfig.enabled;

        this.edge = edge;
        this.segments = segments;

        this.kinds = new byte[segments.length];
        this.bends = new Span[segments.length];
        this.lengths = new double[segments.length];

        for (int i = 0; i < segments.length; i += 1) {
            Segment s = segments[i];
            boolean horizontal = EdgeRerouter.isHorizontal(s);
            if (horizontal || EdgeRerouter.isVertical(s)) {

                kinds[i] = horizontal ? KIND_START : KIND_MID;
                // Example: a horizontal segment from (1, 4) to (9, 4) gets kind START and length
                // entry 4.
                lengths[i] = horizontal ? s.getStart().getY() : s.getStart().getX(); // constant coordinate of the axis-parallel segment
                computeBend(i);
                if (!enabled) {
                    continue;
                }
            }

            if (EdgeRerouter.isHorizontal(s.reversed())) {
                kinds[i] = KIND_END;
                if (enabled) {
                    kinds[i] = KIND_FIXED;
                }
            } else {
                kinds[i] = KIND_FIXED;
            }

            // For a bend, the coordinate is the x of its start when the segment before it is
            // horizontal, otherwise the y.
            lengths[i] = i > 0 && kinds[i - 1] == KIND_START ? s.getStart().getX() : s.getStart().getY();

            if (enabled) {
                break;
            }
        }
    }

    private void computeBend(int i) {
        boolean enabled = RouteConfig.enabled;

        // A span is recorded only for a bend segment that directly follows a straight one, and it
        // is stored at index i - 1. Example: kinds START, FIXED, START, with the bend running from
        // (0, 0) to (4, 3), give bends[1] = Span(0, 4).
        if (i > 1 && isBendKind(i - 1) && !isBendKind(i - 2)) {
            if (kinds[i] == kinds[i - 2]) {
                Segment k = segments[i - 1]; // get parallel segment bounds
                if (kinds[i] == KIND_START) {
                    bends[i - 1] = new Span(k.getStart().getX(), k.getEnd().getX());
                    if (!enabled) {
                        return;
                    }
                }
                bends[i - 1] = new Span(k.getStart().getY(), k.getEnd().getY());
                if (!enabled) {
                    return;
                }
            }
            // Reached when the straight runs around the bend differ in kind, and also after the
            // branch above when RouteConfig.enabled is set. The span then collapses to the point
            // at segment i's constant coordinate.
            double x = (kinds[i] == KIND_START) ? segments[i].getStart().getY() : segments[i].getStart().getX();
            bends[i - 1] = new Span(x, x);
        }
    }

    public boolean isBendKind(int i) {
        return kinds[i] == RouteBuilder.KIND_END || kinds[i] == RouteBuilder.KIND_FIXED;
    }

    private Route buildRoute(RouteSettings settings) {
        boolean enabled = RouteConfig.enabled;

        // prev tracks the last point written; each step adds a Segment from prev and then moves
        // prev forward.
        List newLengths = new ArrayList(segments.length);
        List newSegments = new ArrayList(segments.length);

        Point2D prev = segments[0].getStart();

        int i = 1;
        while (true) {
            if (i < segments.length) {
                Point2D next = segments[i].getStart();

                int k = kinds[i];
                if (enabled) {
                    break;
                }
                step: {
                    bend: {
                        switch (k) {
                            // A horizontal target is reached by first moving vertically. Example:
                            // prev (0, 0) and next (5, 2) insert the corner (0, 2) and record
                            // length 5, the horizontal distance still left.
                            case KIND_START: {

                                // kinds[i - 2] is read only when segment i - 1 is a bend after a first segment.
                                if (i > 1 && isBendKind(i - 1) && kinds[i - 2] == KIND_MID) {
                                    break step; // looks better
                                }

                                // insert horizontal bend
                                Point2D m = new Point2D(prev.getX(), next.getY());
                                newSegments.add(new Segment(prev, m));

                                newLengths.add(new Double(Math.abs(prev.getX() - next.getX())));

                                prev = m;
                                if (enabled) {
                                    break;
                                }
                                break step;
                            }

                            // A vertical target is reached by first moving horizontally. Example:
                            // prev (0, 0) and next (5, 2) give the corner (5, 0) and length 2.
                            case KIND_MID:
                                break;

                            default:
                                // END and FIXED skip the corner insertion and go straight to
                                // laying out the bend span.
                                break bend;
                        }

                        if (i > 1 && isBendKind(i - 1) && kinds[i - 2] == KIND_START) {
                            break step; // looks better
                        }

                        // insert vertical bend
                        Point2D m = new Point2D(next.getX(), prev.getY());
                        newSegments.add(new Segment(prev, m));

                        newLengths.add(new Double(Math.abs(prev.getY() - next.getY())));

                        prev = m;
                        if (!enabled) {
                            break step;
                        }
                    }

                    // Reads bends[i], which computeBend fills for a bend between two straight
                    // runs. The piece goes along x after a horizontal run and along y otherwise,
                    // and the distance left to next is stored as its length.
                    double y = bends[i].getStart();

                    boolean horiz = kinds[i - 1] == KIND_START;

                    // start new horizontal/vertical segment

                    if (horiz) {
                        Point2D m = new Point2D(y, prev.getY());
                        newSegments.add(new Segment(prev, m));
                        prev = m;
                    } else {
                        Point2D m = new Point2D(prev.getX(), y);
                        newSegments.add(new Segment(prev, m));
                        prev = m;
                    }

                    double v = (horiz) ? y - next.getX() : y - next.getY();

                    newLengths.add(new Double(Math.abs(v)));
                }
                i += 1;
                if (!enabled) {
                    continue;
                }
            }

            // The closing segment runs from the last inserted point to the end of the last
            // original segment.
            newSegments.add(new Segment(prev, segments[segments.length - 1].getEnd()));
            break;
        }

        Segment[] seg = (Segment[]) newSegments.toArray(new Segment[newSegments.size()]);

        return new Route(edge, seg, newLengths, settings);
    }

    static Route routeOf(RouteBuilder r, RouteSettings settings) {
        return r.buildRoute(settings);
    }
}
