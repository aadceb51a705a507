package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One combi boost grid of the grids list: its id and its title. It is a Parcelable because the
 * cache that its module saves the list to (JsonDataCache) takes Parcelables; nothing parcels it.
 */
public class CombiBoosteGridModel implements Parcelable {

    /**
     * Gson fills these from the "id" and "title" keys. An absent id stays 0 and an absent title
     * stays null.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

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

    @Override
    public int describeContents() {
        return 0;
    }
}
