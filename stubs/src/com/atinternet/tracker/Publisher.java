// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import java.util.Map;

/** A publisher campaign, sent as an impression or a touch. */
public class Publisher {

    private final Tracker tracker;
    private final String campaignId;
    private String creation;
    private String variant;
    private String format;
    private String generalPlacement;
    private String detailedPlacement;
    private String advertiserId;

    Publisher(Tracker tracker, String campaignId) {
        this.tracker = tracker;
        this.campaignId = campaignId;
    }

    public Publisher setCreation(String creation) {
        this.creation = creation;
        return this;
    }

    public Publisher setVariant(String variant) {
        this.variant = variant;
        return this;
    }

    public Publisher setFormat(String format) {
        this.format = format;
        return this;
    }

    public Publisher setGeneralPlacement(String generalPlacement) {
        this.generalPlacement = generalPlacement;
        return this;
    }

    public Publisher setDetailedPlacement(String detailedPlacement) {
        this.detailedPlacement = detailedPlacement;
        return this;
    }

    public Publisher setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
        return this;
    }

    public void sendTouch() {
        send("touch");
    }

    public void sendImpression() {
        send("impression");
    }

    private void send(String action) {
        Map<String, String> hit = Tracker.newHit("publisher", action, null, null, null, null, null);
        Tracker.put(hit, "campaignId", campaignId);
        Tracker.put(hit, "creation", creation);
        Tracker.put(hit, "variant", variant);
        Tracker.put(hit, "format", format);
        Tracker.put(hit, "generalPlacement", generalPlacement);
        Tracker.put(hit, "detailedPlacement", detailedPlacement);
        Tracker.put(hit, "advertiserId", advertiserId);
        tracker.send(hit);
    }
}
