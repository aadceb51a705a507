/*
 * Holds an access flag and a message, and parcels them as message first, then access. The Parcel
 * constructor must read them in that same order.
 */
package fr.taltanix.modules.sdk.models.georestriction;

import android.os.Parcel;
import android.os.Parcelable;

public class Georestriction implements Parcelable {
    private Boolean access;
    private String message;

    public Georestriction() { super(); }

    protected Georestriction(Parcel in) {
        this.message = in.readString();
        // readValue is used instead of a primitive boolean read so that a null access comes back
        // as null rather than false.
        this.access  = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<Georestriction> CREATOR = new Creator<Georestriction>() {
        @Override
        public Georestriction createFromParcel(Parcel in) {
            return new Georestriction(in);
        }

        @Override
        public Georestriction[] newArray(int size) {
            return new Georestriction[size];
        }
    };

    public Boolean getAccess() { return access; }

    public String getMessage() { return message; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // writeValue stores a type tag before the value, which is what lets the constructor's
        // readValue restore a null Boolean.
        dest.writeValue(this.access);
    }
}
