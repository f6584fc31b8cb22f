package layout.hierarchic;

import diagram.layout.PortSide;

/** Turns port side codes into directions 0 north, 1 east, 2 south, 3 west. */
class PortSideResolver {
    /** The direction of a north, east, south or west code; any other code gives the fallback. */
    static int resolve(int side, int fallback) {
        switch (side) {
            case PortSide.NORTH: return 0;
            case PortSide.EAST: return 1;
            case PortSide.SOUTH: return 2;
            case PortSide.WEST: return 3;
            default: return fallback;
        }
    }

    static int toDirection(int side, int fallback) { return resolve(side, fallback); }
}
