/*
 * Keeps one mutable data object per edge key, made lazily, so callers can set a port constraint on
 * any edge without setting it up first.
 */
package layout.hierarchic.routing;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import layout.core.Orientation;

/** The edge data of a layout run; an edge without data gets empty data on first request. */
public class LayoutDataProvider {
    private final Map<Object, ConnectorData> data = new HashMap<>();

    /**
     * Even a plain read of an unknown edge stores the new empty data.
     */
    ConnectorData getEdgeData(Object edge) { return data.computeIfAbsent(edge, e -> new Data()); }
    /**
     * Replaces whatever was stored, including empty data left by an earlier read.
     */
    void setEdgeData(Object edge, ConnectorData d) { data.put(edge, d); }

    /** Plain mutable edge data. */
    static final class Data implements ConnectorData {
        Orientation source, target;
        boolean reversed;
        Collection sourceCandidates, targetCandidates;

        public Orientation getSourcePortConstraint() { return source; }
        public Orientation getTargetPortConstraint() { return target; }
        public boolean isReversed() { return reversed; }
        public Collection getSourceCandidates() { return sourceCandidates; }
        public Collection getTargetCandidates() { return targetCandidates; }
        /**
         * Changes and returns this object, so every holder of it sees the new constraint; null
         * clears that end.
         */
        public EdgeData withPortConstraint(boolean sourceSide, Orientation c) {
            if (sourceSide) source = c; else target = c;
            return this;
        }
    }
}
