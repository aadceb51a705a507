package com.dorvarix.model;

import java.util.Arrays;
import java.util.List;

public class S4MShareDataObject {

    /**
     * Each constant carries its own label, which toString returns; google uses "google+", unlike
     * its constant name.
     */
    public enum ShareType {
        facebook("facebook"),
        twitter("twitter"),
        linkedin("linkedin"),
        viadeo("viadeo"),
        instagram("instagram"),
        pinterest("pinterest"),
        vine("vine"),
        google("google+"),
        foursquare("foursquare");

        private final String name;

        ShareType(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            // Compares against the label, not the constant name, and is case-sensitive; null is
            // never equal.
            return otherName == null ? false : name.equals(otherName);

        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    private String shareLabel;
    private String shareUri;
    private String jsonData;

    /**
     * Share type used to record share from social network
     */
    private ShareType shareType;

    /**
     * Share type (as a string) used to record share from social network
     */
    private String shareTypeStr;

    /**
     * Default constructor
     */
    public S4MShareDataObject() {
    }

    /**
     * Constructor used to pass a value to the shareType private member
     *
     * @param shareType
     */
    public S4MShareDataObject(ShareType shareType) {
        this.shareType = shareType;
    }

    /**
     * Constructor used to pass a value to the shareTypeStr private member
     *
     * @param strShareType
     */
    public S4MShareDataObject(String strShareType) {
        // Sets only the string form; shareType stays null until set separately.
        setShareTypeStr(strShareType);
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getShareLabel() {
        return shareLabel;
    }

    public void setShareLabel(String shareLabel) {
        this.shareLabel = shareLabel;
    }

    public String getShareUri() {
        return shareUri;
    }

    public void setShareUri(String shareUri) {
        this.shareUri = shareUri;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getShareTypeStr() {
        return shareTypeStr;
    }

    public void setShareTypeStr(String shareTypeStr) {
        this.shareTypeStr = shareTypeStr;
    }

    public static List<ShareType> getSharingTypeArray() {
        // Fixed-size list over a copy of the values array.
        return Arrays.asList(ShareType.values());
    }
}
