/*
 * Carries fifteen string settings between Android components as a Parcelable. writeToParcel writes
 * them in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order. After construction the values are exposed only through getters, because
 * the class has no setters.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Services implements Parcelable {

    /**
     * Every field is a nullable String; Parcel.writeString and readString carry null through, so a
     * value that was never set is still null after a round trip.
     */
    private String checkversion;
    private String georestriction;
    private String token;
    private String best;
    private String liveInitial;
    private String liveDelta;
    private String ept;
    private String ff;
    private String next;
    private String favourites;
    private String adverts;
    private String boosted;
    private String streaming;
    private String leagues;
    private String lvsApi;

    public Services() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel emits them. Reordering, adding or
     * removing a field in one method but not the other shifts every later value into the wrong
     * field.
     */
    private Services(Parcel in) {
        checkversion = in.readString();
        georestriction = in.readString();
        token = in.readString();
        best = in.readString();
        liveInitial = in.readString();
        liveDelta = in.readString();
        ept = in.readString();
        ff = in.readString();
        next = in.readString();
        favourites = in.readString();
        adverts = in.readString();
        boosted = in.readString();
        streaming = in.readString();
        leagues = in.readString();
        lvsApi = in.readString();
    }

    /**
     * Writes all fifteen fields and ignores flags, since every value is a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkversion);
        dest.writeString(georestriction);
        dest.writeString(token);
        dest.writeString(best);
        dest.writeString(liveInitial);
        dest.writeString(liveDelta);
        dest.writeString(ept);
        dest.writeString(ff);
        dest.writeString(next);
        dest.writeString(favourites);
        dest.writeString(adverts);
        dest.writeString(boosted);
        dest.writeString(streaming);
        dest.writeString(leagues);
        dest.writeString(lvsApi);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and typed
     * arrays when unparcelling, so its name and modifiers must stay as they are.
     */
    public static final Creator<Services> CREATOR = new Creator<Services>() {
        @Override
        public Services createFromParcel(Parcel in) {
            return new Services(in);
        }

        @Override
        public Services[] newArray(int size) {
            return new Services[size];
        }
    };

    public String getCheckversion() {
        return checkversion;
    }

    public String getGeorestriction() {
        return georestriction;
    }

    public String getToken() {
        return token;
    }

    public String getBest() {
        return best;
    }

    public String getEpt() {
        return ept;
    }

    public String getFf() {
        return ff;
    }

    public String getAdverts() {
        return adverts;
    }

    public String getFavourites() {
        return favourites;
    }

    public String getBoosted() {
        return boosted;
    }

    public String getNext() {
        return next;
    }

    public String getStreaming() {
        return streaming;
    }

    public String getLeagues() {
        return leagues;
    }

    public String getLiveInitial() {
        return liveInitial;
    }

    public String getLiveDelta() {
        return liveDelta;
    }

    public String getLvsApi() {
        return lvsApi;
    }
}
