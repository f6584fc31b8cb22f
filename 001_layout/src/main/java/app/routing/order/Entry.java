/*
 * Pairs a fixed int key with a value that package code can read.
 */
package app.routing.order;

/** A keyed value. */
public class Entry {
    private final int key;
    final Object value;

    public Entry(int key, Object value) { this.key = key; this.value = value; }
    public int getKey() { return key; }
}
