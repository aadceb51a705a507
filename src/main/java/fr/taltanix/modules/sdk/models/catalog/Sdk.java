/*
 * Holds four nullable Boolean switches from the catalogue, one per named SDK, each read from a
 * snake_case JSON key through @JsonProperty. The same four values are parcelled with writeValue
 * and read back with readValue in one fixed order, so null, true and false all survive a round
 * trip.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Sdk implements Parcelable {

    /**
     * Boxed Boolean rather than boolean, so a key absent from the JSON stays null and callers can
     * tell a missing value from false.
     */
    @JsonProperty("ad4screen_enabled")
    private Boolean ad4screenEnabled;
    @JsonProperty("s4m_enabled")
    private Boolean s4mEnabled;
    @JsonProperty("xiti_enabled")
    private Boolean xitiEnabled;
    @JsonProperty("facebook_enabled")
    private Boolean facebookEnabled;

    public Sdk() {
    }

    public Boolean getAd4screenEnabled() {
        return this.ad4screenEnabled;
    }

    public void setAd4screenEnabled(Boolean ad4screenEnabled) {
        this.ad4screenEnabled = ad4screenEnabled;
    }

    public Boolean getS4mEnabled() {
        return this.s4mEnabled;
    }

    public void setS4mEnabled(Boolean s4mEnabled) {
        this.s4mEnabled = s4mEnabled;
    }

    public Boolean getXitiEnabled() {
        return this.xitiEnabled;
    }

    public void setXitiEnabled(Boolean xitiEnabled) {
        this.xitiEnabled = xitiEnabled;
    }

    public Boolean getFacebookEnabled() {
        return this.facebookEnabled;
    }

    public void setFacebookEnabled(Boolean facebookEnabled) {
        this.facebookEnabled = facebookEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Implémentation de l'interface Parcelable **/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor below: ad4screenEnabled, s4mEnabled,
        // xitiEnabled, facebookEnabled.
        dest.writeValue(this.ad4screenEnabled);
        dest.writeValue(this.s4mEnabled);
        dest.writeValue(this.xitiEnabled);
        dest.writeValue(this.facebookEnabled);
    }

    protected Sdk(Parcel in) {
        this.ad4screenEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.s4mEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.xitiEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.facebookEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android, and Config's readParcelable call, use this static CREATOR to rebuild an Sdk from a
     * Parcel.
     */
    public static final Parcelable.Creator<Sdk> CREATOR = new Parcelable.Creator<Sdk>() {
        @Override
        public Sdk createFromParcel(Parcel source) {
            return new Sdk(source);
        }

        @Override
        public Sdk[] newArray(int size) {
            return new Sdk[size];
        }
    };
}
