/*
 * Extends S4MDataObject with the details of one purchase: its type, four float amounts, currency,
 * description, promo code and payment type. Every amount starts at -1, so -1 reads as "not set".
 * Each amount has a float setter and a string setter that converts the text through
 * Utils.convertFloat. The payment type can be stored as an enum or as free text, and the getter
 * decides which one is returned.
 */
package com.dorvarix.model;

import com.dorvarix.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class S4MPurchaseDataObject extends S4MDataObject {

    /**
     * Shared start value for purchasePrice, purchaseCredits, priceVoucher and creditVoucher. A
     * getter returning -1 means no setter has run for that amount, or that -1 was stored.
     */
    private static final float DEFAULT_WRONG_AMOUNT = -1.f;

    public static enum PurchaseType {
        app, charge, subscription, basket
    }

    public static enum PaymentType {
        store, cb, visa, mastercard, paypal, buyster, none, other, check, swiftTransfer
    }

    private PurchaseType purchaseType;
    private float purchasePrice = DEFAULT_WRONG_AMOUNT;
    private float purchaseCredits = DEFAULT_WRONG_AMOUNT;
    private float priceVoucher = DEFAULT_WRONG_AMOUNT;
    private float creditVoucher = DEFAULT_WRONG_AMOUNT;
    private String purchaseCurrency;
    private String purchaseDescription;
    private String promoCode;
    private PaymentType paymentType;
    private String paymentTypeStr;

    /*******************************
     * Properties getters and setters begin
     *******************************/

    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(PurchaseType purchaseType) {
        this.purchaseType = purchaseType;
    }

    public float getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(float purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    /**
     * Of the four string overloads, only this one is marked deprecated; the float overload above
     * stores the value without conversion.
     */
    @Deprecated
    public void setPurchasePrice(String strPurchasePrice) {
        this.purchasePrice = Utils.convertFloat(strPurchasePrice);
    }

    public float getPurchaseCredits() {
        return purchaseCredits;
    }

    public void setPurchaseCredits(float purchaseCredits) {
        this.purchaseCredits = purchaseCredits;
    }

    public void setPurchaseCredits(String strPurchaseCredits) {
        this.purchaseCredits = Utils.convertFloat(strPurchaseCredits);
    }

    public float getPriceVoucher() {
        return priceVoucher;
    }

    public void setPriceVoucher(float priceVoucher) {
        this.priceVoucher = priceVoucher;
    }

    public void setPriceVoucher(String strPriceVoucher) {
        this.priceVoucher = Utils.convertFloat(strPriceVoucher);
    }

    public float getCreditVoucher() {
        return creditVoucher;
    }

    public void setCreditVoucher(float creditVoucher) {
        this.creditVoucher = creditVoucher;
    }

    public void setCreditVoucher(String strCreditVoucher) {
        this.creditVoucher = Utils.convertFloat(strCreditVoucher);
    }

    public String getPurchaseCurrency() {
        return purchaseCurrency;
    }

    public void setPurchaseCurrency(String purchaseCurrency) {
        this.purchaseCurrency = purchaseCurrency;
    }

    public String getPurchaseDescription() {
        return purchaseDescription;
    }

    public void setPurchaseDescription(String purchaseDescription) {
        this.purchaseDescription = purchaseDescription;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentType(String strPaymentType) {
        // The text is kept apart from the enum field and is not mapped to a PaymentType, so both
        // fields can be set at once.
        this.paymentTypeStr = strPaymentType;
    }

    /**
     * The enum wins over the text. Example: setPaymentType(PaymentType.paypal) followed by
     * setPaymentType("giftcard") returns "paypal". The text is returned, possibly null, only while
     * the enum is null.
     */
    public String getPaymentType() {
        if (paymentType != null)
            return paymentType.toString();
        else
            return paymentTypeStr;
    }

    /*******************************
     * Properties getters and setters end
     *******************************/

    /*******************************
     * Derived properties getters begin
     *******************************/

    public static List<PaymentType> getPaymentTypeArray() {
        // Builds a fresh fixed-size list from a new values() array on each call, so add or remove
        // on it throws UnsupportedOperationException.
        return Arrays.asList(PaymentType.values());
    }

    /*******************************
     * Derived properties getters end
     *******************************/

}
