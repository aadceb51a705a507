// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Makes self-promotion impressions and clicks bound to a tracker. */
public class SelfPromotions {

    private final Tracker tracker;

    SelfPromotions(Tracker tracker) {
        this.tracker = tracker;
    }

    public SelfPromotion add(int adId) {
        return new SelfPromotion(tracker, adId);
    }
}
