package com.dorvarix.model;

/**
 * An unsubscription event: its label ("et") and optional raw JSON ("uz").
 */
public class S4MUnSubscriptionDataObject extends S4MDataObject {
    /**
     * Null until set; stored as given.
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
