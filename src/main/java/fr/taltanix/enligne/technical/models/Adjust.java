/*
 * Parcelable holder for an Adjust app token and its SdkSignature, which is parcelled as a nested
 * Parcelable.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Adjust implements Parcelable {

    private String appToken;
    private SdkSignature sdkSignature;

    public Adjust() {
    }

    protected Adjust(Parcel in) {
        appToken = in.readString();
        // Uses SdkSignature's class loader so the nested object is rebuilt through its own
        // CREATOR; the read order must mirror writeToParcel.
        sdkSignature = in.readParcelable(SdkSignature.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appToken);
        // Passes the caller's flags on to the nested signature; a null signature is written as
        // null and reads back as null.
        dest.writeParcelable(sdkSignature, flags);
    }

    public String getAppToken() {
        return appToken;
    }

    public SdkSignature getSdkSignature() {
        return sdkSignature;
    }

    public static final Creator<Adjust> CREATOR = new Creator<Adjust>() {
        @Override
        public Adjust createFromParcel(Parcel in) {
            return new Adjust(in);
        }

        @Override
        public Adjust[] newArray(int size) {
            return new Adjust[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
