/*
 * Parcelable holder for seven strings (gameAddiction, rule, rulePsel, arjel, promotions,
 * privateLife and faq), exposed only through getters.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Rules implements Parcelable {

    private String gameAddiction;
    private String rule;
    private String rulePsel;
    private String arjel;
    private String promotions;
    private String privateLife;
    private String faq;

    public Rules() {
    }

    /**
     * All seven fields are strings, so a swapped read would not fail; it would quietly put one
     * value into another field. Keep this order identical to writeToParcel.
     */
    protected Rules(Parcel in) {
        gameAddiction = in.readString();
        rule = in.readString();
        rulePsel = in.readString();
        arjel = in.readString();
        promotions = in.readString();
        privateLife = in.readString();
        faq = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so a missing entry survives
        // the round trip.
        dest.writeString(gameAddiction);
        dest.writeString(rule);
        dest.writeString(rulePsel);
        dest.writeString(arjel);
        dest.writeString(promotions);
        dest.writeString(privateLife);
        dest.writeString(faq);
    }

    public String getGameAddiction() {
        return gameAddiction;
    }

    public String getRule() {
        return rule;
    }

    public String getRulePsel() {
        return rulePsel;
    }

    public String getArjel() {
        return arjel;
    }

    public String getPromotions() {
        return promotions;
    }

    public String getPrivateLife() {
        return privateLife;
    }

    public String getFaq() {
        return faq;
    }

    public static final Creator<Rules> CREATOR = new Creator<Rules>() {
        @Override
        public Rules createFromParcel(Parcel in) {
            return new Rules(in);
        }

        @Override
        public Rules[] newArray(int size) {
            return new Rules[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
