/*
 * Carries the check-version answer between Android components as a Parcelable. Its four string
 * fields are written in a fixed order and read back in that same order through CREATOR.
 */
package fr.taltanix.modules.sdk.models.checkversion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The check-version answer: the newest version, the upgrade mode (force, info, maintenance), the
 * message to show and the store URL.
 */
public class Version implements Parcelable {
    private String version;
    private String mode;
    private String message;
    private String url;

    public Version() {
        super();
    }

    /**
     * The read order must match writeToParcel.
     */
    protected Version(Parcel in) {
        this.version = in.readString();
        this.mode = in.readString();
        this.message = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a parcel and to make
     * typed arrays.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null after the round trip.
        dest.writeString(this.version);
        dest.writeString(this.mode);
        dest.writeString(this.message);
        dest.writeString(this.url);
    }
}
