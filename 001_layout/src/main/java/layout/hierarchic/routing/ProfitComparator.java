/*
 * Orders elements by the double stored for each in the map, highest first, because the comparison
 * swaps its arguments; e.g. values 5 and 2 put the element with 5 ahead.
 */
package layout.hierarchic.routing;

import graphlib.base.EdgeMap;
import graphlib.util.Comparisons;

import java.util.Comparator;

class ProfitComparator implements Comparator {
    private final EdgeMap element2Profit;
    private final ProfitCalculator outer;
    
    ProfitComparator(ProfitCalculator _outer, EdgeMap element2Profit) {
        outer = _outer;
        this.element2Profit = element2Profit;
    }
    
    public int compare(Object lhs, Object rhs) {
        double lp = element2Profit.getDouble(lhs);
        double rp = element2Profit.getDouble(rhs);
        return Comparisons.compare(rp, lp);
    }
}
