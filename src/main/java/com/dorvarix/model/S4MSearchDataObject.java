package com.dorvarix.model;

/**
 * A search event: the query ("eg") and optional raw JSON ("uz").
 */
public class S4MSearchDataObject extends S4MDataObject {
    /**
     * Null until set; the query is stored as given.
     */
    private String searchQuery;

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
