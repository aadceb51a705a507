// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Adds products to the tracker's cart. */
public class Products {

    private final Tracker tracker;

    Products(Tracker tracker) {
        this.tracker = tracker;
    }

    public Product add(String productId, String category1, String category2, String category3,
                       String category4, String category5) {
        Product product = new Product(productId, new String[]{category1, category2, category3, category4, category5});
        tracker.addCartProduct(product);
        return product;
    }
}
