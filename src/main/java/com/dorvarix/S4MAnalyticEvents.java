package com.dorvarix;

import com.dorvarix.model.S4MPurchaseDataObject;
import com.dorvarix.model.S4MSubscriptionDataObject;

import java.util.HashMap;

/**
 * Copies purchase and subscription attributes into a request parameter map under short keys; each
 * setter skips values left unset.
 */
public class S4MAnalyticEvents {

    /**
     * Adds the purchase attributes that are set on the given object to the
     * request parameters.
     * 
     * @param params
     *            parameters the attributes are added to
     * @param s4MPurchaseDataObject
     *            purchase attributes, may be {@code null}
     * @see S4MPurchaseDataObject
     */
    public static void initPurchaseTracking(HashMap<String, String> params,
            S4MPurchaseDataObject s4MPurchaseDataObject) {

        /* purchase price */

        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPurchasePrice() != -1) {
            // A price of -1 means unset, so a real price of -1 is never sent; any other value,
            // including 0, is written as its decimal string.
            params.put("ef",
                    String.valueOf(s4MPurchaseDataObject.getPurchasePrice()));
        }

        /* purchase currency */

        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPurchaseCurrency() != null) {
            // Null fields are skipped, but an empty string is still sent.
            params.put("ec",
                    s4MPurchaseDataObject.getPurchaseCurrency());
        }

        /* purchase type */
        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPurchaseType() != null) {
            // The type is sent through its toString(), so renaming it changes the value sent.
            params.put("ed",
                    s4MPurchaseDataObject.getPurchaseType().toString());
        }

        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPurchaseDescription() != null) {
            params.put("ee",
                    s4MPurchaseDataObject.getPurchaseDescription());
        }

        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPaymentType() != null) {
            params.put("ev",
                    s4MPurchaseDataObject.getPaymentType());
        }

        /* puchase credits */
        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPurchaseCredits() != -1) {
            // Credits use the same -1 marker for unset as the price.
            params.put("ew",
                    String.valueOf(s4MPurchaseDataObject.getPurchaseCredits()));
        }

        /* Promo code */
        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPromoCode() != null) {
            params.put("ex",
                    s4MPurchaseDataObject.getPromoCode());
        }

        /* Price voucher */
        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getPriceVoucher() != -1) {
            // Price voucher follows the -1 rule; a value of 0 is still sent.
            params.put("ey",
                    String.valueOf(s4MPurchaseDataObject.getPriceVoucher()));
        }

        /* Crédit voucher */
        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getCreditVoucher() != -1) {
            params.put("ez",
                    String.valueOf(s4MPurchaseDataObject.getCreditVoucher()));
        }

        /* User json */
        if (s4MPurchaseDataObject != null
                && s4MPurchaseDataObject.getJsonData() != null) {
            // Uses the same "uz" key as subscriptions; if both are applied to one map, whichever
            // runs last replaces the JSON.
            params.put("uz",
                    String.valueOf(s4MPurchaseDataObject.getJsonData()));
        }

    }

    /**
     * Adds the subscription attributes that are set on the given object to
     * the request parameters.
     * 
     * @param params
     *            parameters the attributes are added to
     * @param s4MSubscriptionDataObject
     *            subscription attributes, may be {@code null}
     * 
     * @see S4MSubscriptionDataObject
     */

    public static void initSubscriptionTracking(
            HashMap<String, String> params,
            S4MSubscriptionDataObject s4MSubscriptionDataObject) {

        /* label subscription */

        if (s4MSubscriptionDataObject != null
                && s4MSubscriptionDataObject.getLabel() != null) {
            // A null subscription object adds nothing and the map is left as it was.
            params.put("eq",
                    s4MSubscriptionDataObject.getLabel());
        }

        /* User json */
        if (s4MSubscriptionDataObject != null
                && s4MSubscriptionDataObject.getJsonData() != null) {
            params.put("uz",
                    String.valueOf(s4MSubscriptionDataObject.getJsonData()));
        }

    }
}
