/*
 * Parcelable trio of SDK switches (Accengage, Xiti, Adjust), bound from JSON by Jackson and
 * parcelled as one byte each.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Sdk implements Parcelable {

    @JsonProperty
    private boolean isAccengageEnabled;
    @JsonProperty
    private boolean isXitiEnabled;
    @JsonProperty
    private boolean isAdjustEnabled;

    public Sdk() {
    }

    protected Sdk(Parcel in) {
        // A byte means true when it is nonzero. The three reads follow the write order, so bytes
        // 1, 0, 1 give Accengage on, Xiti off and Adjust on.
        isAccengageEnabled = in.readByte() != 0;
        isXitiEnabled = in.readByte() != 0;
        isAdjustEnabled = in.readByte() != 0;
    }

    public boolean isAccengageEnabled() {
        return isAccengageEnabled;
    }

    public boolean isXitiEnabled() {
        return isXitiEnabled;
    }

    public boolean isAdjustEnabled() {
        return isAdjustEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isAccengageEnabled ? 1 : 0));
        dest.writeByte((byte) (isXitiEnabled ? 1 : 0));
        dest.writeByte((byte) (isAdjustEnabled ? 1 : 0));
    }

    public static final Creator<Sdk> CREATOR = new Creator<Sdk>() {
        @Override
        public Sdk createFromParcel(Parcel in) {
            return new Sdk(in);
        }

        @Override
        public Sdk[] newArray(int size) {
            return new Sdk[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
