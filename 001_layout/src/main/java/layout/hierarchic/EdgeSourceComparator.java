/*
 * Orders edges by their target nodes, handing each pair of targets to EdgeSorter.compareSources
 * together with the sorter given at construction.
 */
package layout.hierarchic;

import diagram.base.Edge;
import diagram.base.Node;

import java.util.Comparator;

class EdgeSourceComparator implements Comparator {

    private final EdgeSorter edgeSorter;

    EdgeSourceComparator( EdgeSorter edgeSorter ) {
        this.edgeSorter = edgeSorter;
    }

    public int compare( Object o1, Object o2 ) {
        Node n1 = ((Edge)o1).target();
        Node n2 = ((Edge)o2).target();
        return EdgeSorter.compareSources(edgeSorter, n1, n2);
    }
}
