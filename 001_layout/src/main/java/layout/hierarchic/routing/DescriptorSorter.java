package layout.hierarchic.routing;

/** Owner of a DescriptorComparator. */
class DescriptorSorter {}
