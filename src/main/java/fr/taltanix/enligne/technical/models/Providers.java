/*
 * Parcelable wrapper around a single Betradar object, parcelled as a nested Parcelable.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Providers implements Parcelable {

    private Betradar betradar;

    public Providers() {
    }

    protected Providers(Parcel in) {
        // Uses Betradar's class loader to find its CREATOR; a null betradar written by
        // writeToParcel reads back as null.
        betradar = in.readParcelable(Betradar.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(betradar, flags);
    }

    public Betradar getBetradar() {
        return betradar;
    }

    public static final Creator<Providers> CREATOR = new Creator<Providers>() {
        @Override
        public Providers createFromParcel(Parcel in) {
            return new Providers(in);
        }

        @Override
        public Providers[] newArray(int size) {
            return new Providers[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
