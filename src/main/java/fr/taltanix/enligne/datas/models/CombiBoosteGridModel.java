package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One combi boost grid of the grids list: its id and its title.
 */
public class CombiBoosteGridModel implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    public CombiBoosteGridModel() {
    }

    protected CombiBoosteGridModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<CombiBoosteGridModel> CREATOR = new Creator<CombiBoosteGridModel>() {
        @Override
        public CombiBoosteGridModel createFromParcel(Parcel in) {
            return new CombiBoosteGridModel(in);
        }

        @Override
        public CombiBoosteGridModel[] newArray(int size) {
            return new CombiBoosteGridModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
