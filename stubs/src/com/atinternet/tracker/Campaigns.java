// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Sets the marketing campaign that goes out with the next screen view. */
public class Campaigns {

    private final Tracker tracker;

    Campaigns(Tracker tracker) {
        this.tracker = tracker;
    }

    public Campaigns add(String campaignId) {
        tracker.setCampaign(campaignId);
        return this;
    }
}
