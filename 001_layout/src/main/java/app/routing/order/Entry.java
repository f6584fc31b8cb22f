package app.routing.order;

/** A keyed value. */
class Entry {
    private final int key;
    final Object value;

    Entry(int key, Object value) { this.key = key; this.value = value; }
    int getKey() { return key; }
}
