/*
 * Parcelable holder for two Accengage configuration strings, a partner id and a private key, which
 * are read only through getters.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Accengage implements Parcelable {

    private String accengagePartnerId;
    private String accengagePrivateKey;

    public Accengage() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; if either order were swapped,
     * the key would land in the partner id field with no error.
     */
    protected Accengage(Parcel in) {
        accengagePartnerId = in.readString();
        accengagePrivateKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accengagePartnerId);
        dest.writeString(accengagePrivateKey);
    }

    public String getAccengagePartnerId() {
        return accengagePartnerId;
    }

    public String getAccengagePrivateKey() {
        return accengagePrivateKey;
    }

    /**
     * Android's required Parcelable factory; createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<Accengage> CREATOR = new Creator<Accengage>() {
        @Override
        public Accengage createFromParcel(Parcel in) {
            return new Accengage(in);
        }

        @Override
        public Accengage[] newArray(int size) {
            return new Accengage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
