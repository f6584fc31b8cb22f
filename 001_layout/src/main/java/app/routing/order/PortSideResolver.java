package app.routing.order;

/** Owner of an EntryKeyComparator. */
class PortSideResolver {}
