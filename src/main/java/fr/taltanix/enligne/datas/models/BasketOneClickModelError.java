/*
 * Read-only error record carrying a numeric code, a label and a level, with no setters or
 * constructor.
 */
package fr.taltanix.enligne.datas.models;

public class BasketOneClickModelError {
    private int code;
    private String label;
    private String level;


    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getLevel() {
        return level;
    }
}
