// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Makes publisher (advertising) impressions and clicks bound to a tracker. */
public class Publishers {

    private final Tracker tracker;

    Publishers(Tracker tracker) {
        this.tracker = tracker;
    }

    public Publisher add(String campaignId) {
        return new Publisher(tracker, campaignId);
    }
}
