/*
 * Parcelable pair of a long and a Long array used by Adjust, with getInfos giving callers at least
 * four slots to index.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SdkSignature implements Parcelable {

    private long secretId;
    private Long[] infos;

    public SdkSignature() {
    }

    /**
     * Private, so parcel-based construction goes only through CREATOR.
     */
    private SdkSignature(Parcel in) {
        secretId = in.readLong();
        // readArray always returns an Object[], so copy it into a Long[]
        Object[] values = in.readArray(Long.class.getClassLoader());
        // A null array stays null here; getInfos later swaps it for four empty slots.
        infos = values == null ? null : Arrays.copyOf(values, values.length, Long[].class);
    }

    public static final Creator<SdkSignature> CREATOR = new Creator<SdkSignature>() {
        @Override
        public SdkSignature createFromParcel(Parcel in) {
            return new SdkSignature(in);
        }

        @Override
        public SdkSignature[] newArray(int size) {
            return new SdkSignature[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(secretId);
        dest.writeArray(infos);
    }

    public long getSecretId() {
        return secretId;
    }

    public Long[] getInfos() {
        // A null or shorter array is replaced with a new Long[4] of nulls, so indexes 0 to 3 are
        // valid on the result. For example, a two-element array is dropped, and a later parcel
        // writes four nulls.
        if (infos == null || infos.length < 4) {
            infos = new Long[4];
        }

        return infos;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
