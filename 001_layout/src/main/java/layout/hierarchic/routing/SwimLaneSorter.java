package layout.hierarchic.routing;

/** Owner of a SwimLaneComparator. */
class SwimLaneSorter {}
