package layout.hierarchic.routing;

import java.util.List;
import java.util.Map;

/** Owner of a DescriptorComparator: orders items by the descriptors a map holds for them. */
public class DescriptorSorter {
    public void sort(List items, Map descriptors) { items.sort(new DescriptorComparator(this, descriptors)); }
}
