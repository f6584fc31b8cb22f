package layout.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A node's port candidate set: its Items in order. */
public class LookupTable {
    private final List<Item> items = new ArrayList<>();

    public LookupTable add(Item item) { items.add(item); return this; }
    public Iterator entries() { return items.iterator(); }
}
