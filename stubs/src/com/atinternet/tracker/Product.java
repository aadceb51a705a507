// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import java.util.Map;

/** A product of the cart. */
public class Product {

    private final String productId;
    private final String[] categories;
    private Integer quantity;
    private Double unitPriceTaxFree;
    private Double unitPriceTaxIncluded;

    Product(String productId, String[] categories) {
        this.productId = productId;
        this.categories = categories;
    }

    public Product setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public Product setUnitPriceTaxFree(double unitPriceTaxFree) {
        this.unitPriceTaxFree = unitPriceTaxFree;
        return this;
    }

    public Product setUnitPriceTaxIncluded(double unitPriceTaxIncluded) {
        this.unitPriceTaxIncluded = unitPriceTaxIncluded;
        return this;
    }

    void putInto(Map<String, String> hit, String prefix) {
        Tracker.put(hit, prefix + "id", productId);
        for (int i = 0; i < categories.length; i++) {
            Tracker.put(hit, prefix + "category" + (i + 1), categories[i]);
        }
        Tracker.put(hit, prefix + "quantity", quantity);
        Tracker.put(hit, prefix + "unitPriceTaxFree", unitPriceTaxFree);
        Tracker.put(hit, prefix + "unitPriceTaxIncluded", unitPriceTaxIncluded);
    }
}
