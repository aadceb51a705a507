/*
 * Holds two read-only strings; the class never assigns them, so the getters return whatever filled
 * the fields.
 */
package fr.taltanix.enligne.technical.models;

public class Stores {
    private String fdjUrlAnd;
    private String fdjUrlIos;

    public String getFdjUrlAnd() {
        return fdjUrlAnd;
    }

    public String getFdjUrlIos() {
        return fdjUrlIos;
    }
}
