/*
 * Parcelable pair of feature-flag groups, the Sdk switches and the Global switches, each parcelled
 * as its own nested object in a fixed order.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Features implements Parcelable {

    private Sdk sdk;
    private Global global;

    public Features() {
    }

    /**
     * Sdk must be read before Global to match writeToParcel; a null group round-trips as null.
     */
    protected Features(Parcel in) {
        sdk = in.readParcelable(Sdk.class.getClassLoader());
        global = in.readParcelable(Global.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sdk, flags);
        dest.writeParcelable(global, flags);
    }

    public Sdk getSdk() {
        return sdk;
    }

    public Global getGlobal() {
        return global;
    }

    public static final Creator<Features> CREATOR = new Creator<Features>() {
        @Override
        public Features createFromParcel(Parcel in) {
            return new Features(in);
        }

        @Override
        public Features[] newArray(int size) {
            return new Features[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
