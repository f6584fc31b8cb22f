package layout.core.routing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import layout.geom.Point2D;

/**
 * Assigns segments of a channel to tracks so that segments whose extents overlap get different
 * tracks. Mode 1 measures extents along x, mode 0 along y; tracks are spread over [min, max].
 */
public class OffsetAccumulator {
    private double min, max;
    private byte mode;
    private final Map<Object, double[]> extents = new LinkedHashMap<>();
    private final Map<Object, Integer> tracks = new LinkedHashMap<>();
    private int trackCount;
    /** The segments' greatest coordinate across their extents: a range past it lies below them. */
    private double across;

    public OffsetAccumulator(double min, double max) { reset(min, max, (byte) 0); }

    public void reset(double min, double max, byte mode) {
        this.min = min;
        this.max = max;
        this.mode = mode;
        extents.clear();
        tracks.clear();
        trackCount = 0;
        across = Double.NEGATIVE_INFINITY;
    }

    public void addSegment(Object edge, Point2D start, Point2D end) {
        double a = mode == 1 ? start.x : start.y, b = mode == 1 ? end.x : end.y;
        extents.put(edge, new double[]{Math.min(a, b), Math.max(a, b)});
        across = Math.max(across, mode == 1 ? Math.max(start.y, end.y) : Math.max(start.x, end.x));
    }

    /**
     * Greedy interval partitioning: by start, each segment takes the first track free at its start, so
     * the widest of nested segments takes track 0, nearest min. Where the range lies past the segments
     * (below a layer), tracks are counted from max, so the outer segment still takes the outer track.
     */
    public void assignTracks() {
        List<Map.Entry<Object, double[]>> order = new ArrayList<>(extents.entrySet());
        order.sort(Comparator.comparingDouble(e -> e.getValue()[0]));
        List<Double> trackEnds = new ArrayList<>();
        tracks.clear();
        for (Map.Entry<Object, double[]> e : order) {
            int t = 0;
            while (t < trackEnds.size() && trackEnds.get(t) >= e.getValue()[0]) t++;
            if (t == trackEnds.size()) trackEnds.add(e.getValue()[1]); else trackEnds.set(t, e.getValue()[1]);
            tracks.put(e.getKey(), t);
        }
        trackCount = trackEnds.size();
        if (min > across) tracks.replaceAll((edge, t) -> trackCount - 1 - t);
    }

    public int getTrackCount() { return trackCount; }
    public Iterator edgeIterator() { return tracks.keySet().iterator(); }
    public int getTrack(Object edge) { return tracks.get(edge); }
    public double getPosition(Object edge) { return min + (max - min) * (getTrack(edge) + 1) / (trackCount + 1); }
}
