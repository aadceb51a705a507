package com.dorvarix.model;

/**
 * An action event: its label ("eh"), its URI ("eu") and optional raw JSON ("uz").
 */
public class S4MActionDataObject extends S4MDataObject {
    /**
     * Both fields stay null until set, and are stored as given.
     */
    private String actionLabel;
    private String uri;

    public String getActionLabel() {
        return actionLabel;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
