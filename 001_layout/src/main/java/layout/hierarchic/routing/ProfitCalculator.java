package layout.hierarchic.routing;

/** Owner of a ProfitComparator. */
class ProfitCalculator {}
