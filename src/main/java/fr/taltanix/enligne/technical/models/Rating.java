/*
 * Holds the catalog's rating settings and passes them between Android components as a Parcelable.
 * writeToParcel writes the five fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The getters only return the stored values.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The catalog's rating rules: the OS version, minutes and sessions a user needs before the rating
 * dialog, the minutes before it is proposed again, and where the feedback mail goes.
 */
public class Rating implements Parcelable {

    private OSVersion minOsVersion;
    /**
     * These are boxed Integers so that a missing setting stays null. writeValue and readValue
     * carry that null across the Parcel, which writeInt could not do.
     */
    private Integer minutesAfterFirstUse;
    private Integer minutesBeforeNewProposal;
    private Integer sessionsMinOnVersion;
    private String feedbackEmailRecipient;

    public Rating() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected Rating(Parcel in) {
        // Reads the nested OSVersion with its own class loader so that its CREATOR can be found.
        // The result is null when a null was written.
        minOsVersion = in.readParcelable(OSVersion.class.getClassLoader());
        // readValue returns the boxed value, or null, as it was written. The cast holds because
        // writeValue wrote only an Integer or null for this field.
        minutesAfterFirstUse = (Integer) in.readValue(Integer.class.getClassLoader());
        minutesBeforeNewProposal = (Integer) in.readValue(Integer.class.getClassLoader());
        sessionsMinOnVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        feedbackEmailRecipient = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(minOsVersion, flags);
        dest.writeValue(minutesAfterFirstUse);
        dest.writeValue(minutesBeforeNewProposal);
        dest.writeValue(sessionsMinOnVersion);
        dest.writeString(feedbackEmailRecipient);
    }

    public OSVersion getMinOsVersion() {
        return minOsVersion;
    }

    public Integer getMinutesAfterFirstUse() {
        return minutesAfterFirstUse;
    }

    public Integer getMinutesBeforeNewProposal() {
        return minutesBeforeNewProposal;
    }

    public Integer getSessionsMinOnVersion() {
        return sessionsMinOnVersion;
    }

    public String getFeedbackEmailRecipient() {
        return feedbackEmailRecipient;
    }

    public static final Creator<Rating> CREATOR = new Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
