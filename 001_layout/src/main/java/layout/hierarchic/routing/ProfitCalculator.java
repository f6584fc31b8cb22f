package layout.hierarchic.routing;

import java.util.List;

import graphlib.base.EdgeMap;

/** Owner of a ProfitComparator: orders items by their profit, greatest first. */
public class ProfitCalculator {
    public void sort(List items, EdgeMap profits) { items.sort(new ProfitComparator(this, profits)); }
}
