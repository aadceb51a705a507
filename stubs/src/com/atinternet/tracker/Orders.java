// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Adds orders to the tracker; they go out with the next screen view. */
public class Orders {

    private final Tracker tracker;

    Orders(Tracker tracker) {
        this.tracker = tracker;
    }

    public Order add(String orderId, double turnover, int status) {
        Order order = new Order(orderId, turnover, status);
        tracker.addOrder(order);
        return order;
    }
}
