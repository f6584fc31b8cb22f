package layout.hierarchic;

/** Turns port side codes into directions 0 north, 1 east, 2 south, 3 west. */
class PortSideResolver {
    /** The direction of a north, east, south or west code; any other code gives the fallback. */
    static int resolve(int side, int fallback) {
        switch (side) {
            case 1: return 0;
            case 4: return 1;
            case 2: return 2;
            case 8: return 3;
            default: return fallback;
        }
    }

    static int toDirection(int side, int fallback) { return resolve(side, fallback); }
}
