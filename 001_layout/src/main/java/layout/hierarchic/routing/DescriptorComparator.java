/*
 * Orders keys by the Comparable value each one maps to in descriptorMap, so sorting keys follows
 * their looked-up descriptors; a key with no entry yields null and compareTo then throws.
 */
package layout.hierarchic.routing;

import java.util.Comparator;
import java.util.Map;

class DescriptorComparator implements Comparator {
    private final Map descriptorMap;
    private final DescriptorSorter outer;
    
    DescriptorComparator(DescriptorSorter _outer, Map descriptorMap) {
        outer = _outer;
        this.descriptorMap = descriptorMap;
    }
    
    public int compare(Object lhs, Object rhs) {
        Comparable lc = (Comparable)descriptorMap.get(lhs);
        Comparable rc = (Comparable)descriptorMap.get(rhs);
        return lc.compareTo(rc);
    }
}
