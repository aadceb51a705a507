// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.analytics;

/** An item added to a cart. */
public class Cart {

    private final String id;
    private final Item item;

    public Cart(String id, Item item) {
        this.id = id;
        this.item = item;
    }

    @Override
    public String toString() {
        return "Cart{id=" + id + ", item=" + item + "}";
    }
}
