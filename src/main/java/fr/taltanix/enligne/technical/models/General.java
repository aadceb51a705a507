/*
 * Holds general settings as strings and ints plus a nested OSVersion, and moves them through a
 * Parcel. Several getters replace a stored value that is zero or negative with a default, so
 * callers never see zero for the timeout, live-refresh, full-refresh and background-reload values
 * even when the source left them unset. The page-size getter also writes its default back into the
 * field.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class General implements Parcelable {

    private String name;
    private String version;
    private int timeoutGeoRestriction;
    private int customTimeout;
    private int calendarDisplayNextDays;
    private int calendarDisplayPrevDays;
    private String mediaUrl;
    private String teamSeparator;
    private int liveRefresh;
    private int numberOfEventsPerPage;
    private int fullRefreshLiveInterval;
    private int backgroundTimeToReload;
    private OSVersion minOsVersion;

    public General() {
    }

    /**
     * Reads the four strings first, then the eight ints, then OSVersion. This is not declaration
     * order, but it matches writeToParcel, so both methods must change together.
     */
    protected General(Parcel in) {
        name = in.readString();
        version = in.readString();
        mediaUrl = in.readString();
        teamSeparator = in.readString();
        timeoutGeoRestriction = in.readInt();
        customTimeout = in.readInt();
        calendarDisplayNextDays = in.readInt();
        calendarDisplayPrevDays = in.readInt();
        liveRefresh = in.readInt();
        numberOfEventsPerPage = in.readInt();
        fullRefreshLiveInterval = in.readInt();
        backgroundTimeToReload = in.readInt();
        minOsVersion = in.readParcelable(OSVersion.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
        dest.writeString(mediaUrl);
        dest.writeString(teamSeparator);
        dest.writeInt(timeoutGeoRestriction);
        dest.writeInt(customTimeout);
        dest.writeInt(calendarDisplayNextDays);
        dest.writeInt(calendarDisplayPrevDays);
        dest.writeInt(liveRefresh);
        dest.writeInt(numberOfEventsPerPage);
        dest.writeInt(fullRefreshLiveInterval);
        dest.writeInt(backgroundTimeToReload);
        dest.writeParcelable(minOsVersion, flags);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public int getTimeoutGeoRestriction() {
        return timeoutGeoRestriction;
    }

    public int getCustomTimeout() {
        // Zero or negative falls back to 60: both -5 and 0 give 60, while 90 is returned as 90.
        return customTimeout <= 0 ? 60 : customTimeout;
    }

    public int getCalendarDisplayNextDays() {
        return calendarDisplayNextDays;
    }

    public int getCalendarDisplayPrevDays() {
        return calendarDisplayPrevDays;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getTeamSeparator() { return teamSeparator; }

    public int getLiveRefresh() {
        // Zero or negative falls back to 10.
        return liveRefresh <= 0 ? 10 : liveRefresh;
    }

    public int getNumberOfEventsPerPage() {
        // Only exactly zero is replaced. The 50 is stored in the field, so a later writeToParcel
        // sends 50 rather than 0.
        if (numberOfEventsPerPage == 0) {
            numberOfEventsPerPage = 50;
        }
        return numberOfEventsPerPage;
    }

    public int getFullRefreshLiveInterval() {
        // Zero or negative falls back to 60.
        return fullRefreshLiveInterval <= 0 ? 60 : fullRefreshLiveInterval;
    }

    public int getBackgroundTimeToReload() {
        // Zero or negative falls back to 30*60 = 1800, in the same unit as the stored value.
        return backgroundTimeToReload <= 0 ? 30*60 : backgroundTimeToReload;
    }

    public OSVersion getMinOsVersion() {
        return minOsVersion;
    }

    public static final Creator<General> CREATOR = new Creator<General>() {
        @Override
        public General createFromParcel(Parcel in) {
            return new General(in);
        }

        @Override
        public General[] newArray(int size) {
            return new General[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
