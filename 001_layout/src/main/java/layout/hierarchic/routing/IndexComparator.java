/*
 * Orders edges by the value the NodeIndexer's values array holds at each edge's source node index,
 * cast to int; edges with the same source compare equal.
 */
package layout.hierarchic.routing;

import graphlib.base.Edge;
import graphlib.util.Comparisons;

import java.util.Comparator;

class IndexComparator implements Comparator {
    private final NodeIndexer outer;
    
    IndexComparator(NodeIndexer _outer) {
        outer = _outer;
    }
    
    public int compare(Object o1, Object o2) {
        return Comparisons.compare((int)NodeIndexer.getValues(outer)[((Edge)o1).source().index()], (int)NodeIndexer.getValues(outer)[((Edge)o2).source().index()]);
    }
}
