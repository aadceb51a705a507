// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import java.util.Map;

/** An order with its amounts, payment method and custom variables. */
public class Order {

    private final String orderId;
    private final double turnover;
    private final int status;
    private Integer paymentMethod;
    private final OrderAmount amount = new OrderAmount(this);
    private final OrderCustomVars customVars = new OrderCustomVars();

    Order(String orderId, double turnover, int status) {
        this.orderId = orderId;
        this.turnover = turnover;
        this.status = status;
    }

    public OrderAmount Amount() {
        return amount;
    }

    public Order setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public OrderCustomVars CustomVars() {
        return customVars;
    }

    void putInto(Map<String, String> hit, String prefix) {
        Tracker.put(hit, prefix + "id", orderId);
        Tracker.put(hit, prefix + "turnover", turnover);
        Tracker.put(hit, prefix + "status", status);
        Tracker.put(hit, prefix + "paymentMethod", paymentMethod);
        amount.putInto(hit, prefix + "amount.");
        customVars.putInto(hit, prefix + "customVar.");
    }
}
