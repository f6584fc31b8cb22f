package app.routing.order;

import java.util.List;

/** Owner of an EntryKeyComparator: orders entries by key. */
public class PortSideResolver {
    public void sort(List entries) { entries.sort(new EntryKeyComparator(this)); }
}
