/*
 * Extends S4MDataObject with a lead URI and label; the getLead and setLead accessors map onto the
 * fields uri and label.
 */
package com.dorvarix.model;

public class S4MLeadDataObject extends S4MDataObject {
    private String uri;
    private String label;

    public String getLeadLabel() {
        return label;
    }

    public void setLeadLabel(String leadLabel) {
        this.label = leadLabel;
    }

    public String getLeadUri() {
        return uri;
    }

    public void setLeadUri(String leadUri) {
        this.uri = leadUri;
    }
}
