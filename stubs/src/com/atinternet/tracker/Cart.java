// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** The tracker's cart; it goes out with every screen view until it is unset. */
public class Cart {

    private final Tracker tracker;
    private final Products products;

    Cart(Tracker tracker) {
        this.tracker = tracker;
        this.products = new Products(tracker);
    }

    /** Sets the cart id; a different id starts an empty cart. */
    public Cart set(String cartId) {
        tracker.setCart(cartId);
        return this;
    }

    public Products Products() {
        return products;
    }

    public void unset() {
        tracker.unsetCart();
    }
}
