/*
 * Holds a viewed screen's title, its URI and a raw JSON string, with plain getters and setters and
 * no checks. Unlike the lead and purchase objects, it does not extend S4MDataObject.
 */
package com.dorvarix.model;

public class S4MBrowsingDataObject {
    private String viewTitle;
    private String viewURI;
    private String jsonData;

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getViewURI() {
        return viewURI;
    }

    public void setViewURI(String viewURI) {
        this.viewURI = viewURI;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
