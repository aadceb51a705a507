/*
 * Holds three string values and lets them travel between Android components inside a Parcel.
 * writeToParcel writes env, flor and media in that order, and the protected constructor, reached
 * through CREATOR, reads them back in the same order, so both lists must change together.
 */
package fr.taltanix.modules.sdk.models.common;

import android.os.Parcel;
import android.os.Parcelable;

public class Url implements Parcelable {
    private String env;
    private String flor;
    private String media;

    public Url() { super(); }

    /**
     * The read order must match writeToParcel exactly. A null written with writeString comes back
     * as null, so unset fields survive the round trip.
     */
    protected Url(Parcel in) {
        this.env = in.readString();
        this.flor = in.readString();
        this.media = in.readString();
    }

    public static final Creator<Url> CREATOR = new Creator<Url>() {
        @Override
        public Url createFromParcel(Parcel in) {
            return new Url(in);
        }

        @Override
        public Url[] newArray(int size) {
            return new Url[size];
        }
    };

    public String getEnv() { return env; }

    public void setEnv(String env) { this.env = env; }

    public String getFlor() { return flor; }

    public void setFlor(String flor) { this.flor = flor; }

    public String getMedia() { return media; }

    public void setMedia(String media) { this.media = media; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.env);
        dest.writeString(this.flor);
        dest.writeString(this.media);
    }
}
