package layout.hierarchic.routing;

import layout.core.Orientation;

/** Edge data that can take a new port constraint at one end. */
interface ConnectorData extends EdgeData {
    EdgeData withPortConstraint(boolean sourceSide, Orientation constraint);
}
