/*
 * Holds the per-application settings from the catalogue: store links, text fields, feature flags,
 * refresh times and a map from a string key to a Config. Jackson fills it from JSON, with
 * @JsonProperty mapping the snake_case keys, and Parcelable lets it be passed between Android
 * components. writeToParcel and the Parcel constructor must write and read the same fields in the
 * same order, ending with a count followed by key and Config pairs. Any field added to one has to
 * be added to the other at the same position.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class App implements Parcelable {

    @JsonProperty("store_url_and")
    private String storeUrlAnd;
    @JsonProperty("store_url_ios")
    private String storeUrlIos;
    private String rule;
    @JsonProperty("game_addiction")
    private String gameAddiction;
    private String arjel;
    /**
     * Flags and times are boxed types so a key missing from the JSON stays null instead of
     * defaulting to false or zero; writeValue and readValue keep that null through parcelling.
     */
    private Boolean interstitialEnabled;
    private Boolean voucherCheckerEnabled;
    private Boolean geoRestrictionEnabled;
    private Integer refreshPurseTime;
    private Integer refreshSessionTime;
    /**
     * Each value is a Config holding webviews, services, sdk and survey settings for its key.
     */
    private Map<String, Config> versions;

    public App() {
    }

    // **************************************
    // Getteurs et Setteurs
    // **************************************

    public String getStoreUrlAnd() {
        return this.storeUrlAnd;
    }

    public void setStoreUrlAnd(String storeUrlAnd) {
        this.storeUrlAnd = storeUrlAnd;
    }

    public String getStoreUrlIos() {
        return this.storeUrlIos;
    }

    public void setStoreUrlIos(String storeUrlIos) {
        this.storeUrlIos = storeUrlIos;
    }

    public String getRule() {
        return this.rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getGameAddiction() {
        return this.gameAddiction;
    }

    public void setGameAddiction(String gameAddiction) {
        this.gameAddiction = gameAddiction;
    }

    public String getArjel() {
        return this.arjel;
    }

    public void setArjel(String arjel) {
        this.arjel = arjel;
    }

    public Boolean getInterstitialEnabled() {
        return this.interstitialEnabled;
    }

    public void setInterstitialEnabled(Boolean interstitialEnabled) {
        this.interstitialEnabled = interstitialEnabled;
    }

    public Integer getRefreshPurseTime() {
        return this.refreshPurseTime;
    }

    public void setRefreshPurseTime(Integer refreshPurseTime) {
        this.refreshPurseTime = refreshPurseTime;
    }

    public Integer getRefreshSessionTime() {
        return this.refreshSessionTime;
    }

    public void setRefreshSessionTime(Integer refreshSessionTime) {
        this.refreshSessionTime = refreshSessionTime;
    }

    public Boolean getVoucherCheckerEnabled() {
        return voucherCheckerEnabled;
    }

    public void setVoucherCheckerEnabled(Boolean voucherCheckerEnabled) {
        this.voucherCheckerEnabled = voucherCheckerEnabled;
    }

    public Boolean getGeoRestrictionEnabled() {
        return geoRestrictionEnabled;
    }

    public void setGeoRestrictionEnabled(Boolean geoRestrictionEnabled) {
        this.geoRestrictionEnabled = geoRestrictionEnabled;
    }

    public Map<String, Config> getVersions() {
        return this.versions;
    }

    public void setVersions(Map<String, Config> versions) {
        this.versions = versions;
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    /** Implémentation de l'interface Parcelable **/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeUrlAnd);
        dest.writeString(this.storeUrlIos);
        dest.writeString(this.rule);
        dest.writeString(this.gameAddiction);
        dest.writeString(this.arjel);
        // writeValue tags each boxed value with its type, which lets a null flag or time be told
        // apart from a real value when read back.
        dest.writeValue(this.interstitialEnabled);
        dest.writeValue(this.voucherCheckerEnabled);
        dest.writeValue(this.geoRestrictionEnabled);
        dest.writeValue(this.refreshPurseTime);
        dest.writeValue(this.refreshSessionTime);
        // The map is flattened as its size, then one key and Config per entry; size() is called
        // directly, so versions has to be set before parcelling.
        dest.writeInt(this.versions.size());
        for (Map.Entry<String, Config> entry : this.versions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected App(Parcel in) {
        this.storeUrlAnd = in.readString();
        this.storeUrlIos = in.readString();
        this.rule = in.readString();
        this.gameAddiction = in.readString();
        this.arjel = in.readString();
        // readValue returns null where a null was written, so these casts keep unset flags and
        // times as null.
        this.interstitialEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.voucherCheckerEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.geoRestrictionEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.refreshPurseTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.refreshSessionTime = (Integer) in.readValue(Integer.class.getClassLoader());
        // The count written first tells how many key and Config pairs follow. The map is rebuilt
        // as a HashMap, so entry order after a round trip follows HashMap and not the source map.
        int versionsSize = in.readInt();
        this.versions = new HashMap<>(versionsSize);
        for (int i = 0; i < versionsSize; i++) {
            String key = in.readString();
            Config value = (Config) in.readParcelable(Config.class.getClassLoader());
            this.versions.put(key, value);
        }
    }

}
