// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import java.util.Map;

/** A self-promotion, sent as an impression or a touch. */
public class SelfPromotion {

    private final Tracker tracker;
    private final int adId;
    private String format;
    private String productId;

    SelfPromotion(Tracker tracker, int adId) {
        this.tracker = tracker;
        this.adId = adId;
    }

    public SelfPromotion setFormat(String format) {
        this.format = format;
        return this;
    }

    public SelfPromotion setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public void sendTouch() {
        send("touch");
    }

    public void sendImpression() {
        send("impression");
    }

    private void send(String action) {
        Map<String, String> hit = Tracker.newHit("selfPromotion", action, null, null, null, null, null);
        Tracker.put(hit, "adId", adId);
        Tracker.put(hit, "format", format);
        Tracker.put(hit, "productId", productId);
        tracker.send(hit);
    }
}
