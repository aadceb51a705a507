/*
 * Parcelable set of global feature switches plus a default game-history tab name, bound from JSON
 * by Jackson and parcelled as single bytes around one string.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Global implements Parcelable {

    @JsonProperty
    private boolean isGeorestrictionEnabled;
    @JsonProperty
    private boolean isLegacyGameHistoryEnabled;
    @JsonProperty
    private boolean isCashoutEnabled;
    @JsonProperty
    private String gameHistoryDefaultTab;
    @JsonProperty
    private boolean isStreamingFullscreenEnabled;
    @JsonProperty
    private boolean isRatingPopupEnabled;
    @JsonProperty
    private boolean isPriceChangeModeEnabled;

    public Global() {
    }

    /**
     * Each boolean comes back from one byte, and any nonzero value means true. The string sits
     * between the third and fourth booleans, so this order must mirror writeToParcel exactly.
     */
    protected Global(Parcel in) {
        isGeorestrictionEnabled = in.readByte() != 0;
        isLegacyGameHistoryEnabled = in.readByte() != 0;
        isCashoutEnabled = in.readByte() != 0;
        gameHistoryDefaultTab = in.readString();
        isStreamingFullscreenEnabled = in.readByte() != 0;
        isRatingPopupEnabled = in.readByte() != 0;
        isPriceChangeModeEnabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 in this fixed order; for example, cashout true then a
        // null tab writes byte 1 followed by a null string.
        dest.writeByte((byte) (isGeorestrictionEnabled ? 1 : 0));
        dest.writeByte((byte) (isLegacyGameHistoryEnabled ? 1 : 0));
        dest.writeByte((byte) (isCashoutEnabled ? 1 : 0));
        dest.writeString(gameHistoryDefaultTab);
        dest.writeByte((byte) (isStreamingFullscreenEnabled ? 1 : 0));
        dest.writeByte((byte) (isRatingPopupEnabled ? 1 : 0));
        dest.writeByte((byte) (isPriceChangeModeEnabled ? 1 : 0));
    }

    public boolean isGeorestrictionEnabled() {
        return isGeorestrictionEnabled;
    }

    /**
     * The getter name leaves out the Enabled suffix but returns isLegacyGameHistoryEnabled.
     */
    public boolean isLegacyGameHistory() {
        return isLegacyGameHistoryEnabled;
    }

    public boolean isCashoutEnabled() {
        return isCashoutEnabled;
    }

    public String getGameHistoryDefaultTab() {
        return gameHistoryDefaultTab;
    }

    public boolean isStreamingFullscreenEnabled() {
        return isStreamingFullscreenEnabled;
    }

    public boolean isRatingPopupEnabled() {
        return isRatingPopupEnabled;
    }

    public boolean isPriceChangeModeEnabled() {
        return isPriceChangeModeEnabled;
    }

    public static final Creator<Global> CREATOR = new Creator<Global>() {
        @Override
        public Global createFromParcel(Parcel in) {
            return new Global(in);
        }

        @Override
        public Global[] newArray(int size) {
            return new Global[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
