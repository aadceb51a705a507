package com.dorvarix.model;

/**
 * Base data object of the tracked events: optional raw JSON sent as "uz".
 */
public class S4MDataObject {
    /**
     * Null until set; subclasses add their own event fields to it.
     */
    private String jsonData;

    public S4MDataObject() {
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
