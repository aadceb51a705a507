/*
 * Adds two long credit values to User and makes them parcelable. writeToParcel writes ecredit then
 * fcredit, and the Parcel constructor reads them back in that same order, so both sides must
 * change together.
 */
package fr.taltanix.modules.authent.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ExUser extends User implements Parcelable {

    private long ecredit;
    private long fcredit;

    public ExUser() {
        super();
    }

    protected ExUser(Parcel in) {
        super();
        this.ecredit = in.readLong();
        this.fcredit = in.readLong();
    }

    /**
     * Used by Parcel to rebuild ExUser instances and arrays of them.
     */
    public static final Creator<ExUser> CREATOR = new Creator<ExUser>() {
        @Override
        public ExUser createFromParcel(Parcel in) {
            return new ExUser(in);
        }

        @Override
        public ExUser[] newArray(int size) {
            return new ExUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.ecredit);
        dest.writeLong(this.fcredit);
    }

    public long getExEcredit() {
        return ecredit;
    }

    public long getFcredit() {
        return fcredit;
    }
}
