/*
 * Describes one URL rule for BaseWebViewClient: the string to match, exact or substring matching,
 * the opening mode, and the deeplink used in DEEPLINK mode.
 */
package fr.taltanix.modules.authent.common.models;

public class Link {

    public enum OPENNING_LINK_MODE{
        INTERNAL, EXTERNAL, BROWSER, DEEPLINK,IGNORE ;
    }

    private String value;
    private OPENNING_LINK_MODE mode;
    private boolean exactComparison;
    private String deeplink;

    public String getValue() {
        return value;
    }

    public Link.OPENNING_LINK_MODE getMode() {
        return mode;
    }

    public boolean isExactComparison() {
        return exactComparison;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
