package layout.hierarchic.routing;

import java.util.Collection;
import layout.core.Orientation;

/** Layout data of one edge: port constraints at both ends, direction and port candidates. */
interface EdgeData {
    Orientation getSourcePortConstraint();
    Orientation getTargetPortConstraint();
    boolean isReversed();
    Collection getSourceCandidates();
    Collection getTargetCandidates();
}
