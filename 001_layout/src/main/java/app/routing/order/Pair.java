package app.routing.order;

/**
 * Public utility class representing an ordered object pair.
 */
public class Pair {

    Object first;
    Object second;
    /**
     * Has no getter, so it can only be read from within the package.
     */
    int rank;

    public Pair(Object first, Object second, int rank) {
        this.first = first;
        this.second = second;
        this.rank = rank;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
