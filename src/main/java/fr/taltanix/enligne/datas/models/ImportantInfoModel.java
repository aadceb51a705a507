/*
 * Gson maps the JSON "description" and "image" fields onto this model. As a Parcelable,
 * writeToParcel writes description then image, and CREATOR rebuilds the model through the Parcel
 * constructor, which reads them back in that order.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The important information of an event: its text and its image. Absent fields are read back as
 * empty strings.
 */
public class ImportantInfoModel implements Parcelable {

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * Empty constructor for Gson, which then fills the fields by reflection.
     */
    public ImportantInfoModel() {
    }

    /**
     * Reads must keep the order of writeToParcel, or description and image swap.
     */
    protected ImportantInfoModel(Parcel in) {
        description = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(image);
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getImage() {
        return image != null ? image : "";
    }

    public static final Creator<ImportantInfoModel> CREATOR = new Creator<ImportantInfoModel>() {
        @Override
        public ImportantInfoModel createFromParcel(Parcel in) {
            return new ImportantInfoModel(in);
        }

        @Override
        public ImportantInfoModel[] newArray(int size) {
            return new ImportantInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
