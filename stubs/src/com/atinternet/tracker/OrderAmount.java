// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import java.util.Map;

/** The amounts of an order. */
public class OrderAmount {

    private final Order order;
    private Double amountTaxFree;
    private Double amountTaxIncluded;
    private Double taxAmount;

    OrderAmount(Order order) {
        this.order = order;
    }

    public Order set(double amountTaxFree, double amountTaxIncluded, double taxAmount) {
        this.amountTaxFree = amountTaxFree;
        this.amountTaxIncluded = amountTaxIncluded;
        this.taxAmount = taxAmount;
        return order;
    }

    void putInto(Map<String, String> hit, String prefix) {
        Tracker.put(hit, prefix + "taxFree", amountTaxFree);
        Tracker.put(hit, prefix + "taxIncluded", amountTaxIncluded);
        Tracker.put(hit, prefix + "tax", taxAmount);
    }
}
