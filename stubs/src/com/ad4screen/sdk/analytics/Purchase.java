// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A purchase: its id, currency, total price and items. */
public class Purchase {

    private final String id;
    private final String currency;
    private final double totalPrice;
    private final List<Item> items;

    public Purchase(String id, String currency, double totalPrice, Item... items) {
        this.id = id;
        this.currency = currency;
        this.totalPrice = totalPrice;
        this.items = items == null ? new ArrayList<Item>() : new ArrayList<>(Arrays.asList(items));
    }

    @Override
    public String toString() {
        return "Purchase{id=" + id + ", currency=" + currency + ", totalPrice=" + totalPrice + ", items=" + items + "}";
    }
}
