package com.dorvarix.model;

/**
 * A subscription event: its label and optional raw JSON ("uz").
 */
public class S4MSubscriptionDataObject extends S4MDataObject {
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
