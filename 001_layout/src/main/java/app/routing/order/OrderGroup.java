package app.routing.order;

import java.util.ArrayList;

/** The items sharing a routing channel, or the items of one edge's route. */
public class OrderGroup {
    private final ArrayList<OrderItem> items = new ArrayList<>();

    public ArrayList getItems() { return items; }
}
