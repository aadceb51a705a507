/*
 * Holds a promotion's id, name, description and type, filled from JSON by Gson and parcelled as a
 * long followed by three strings.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoModel implements Parcelable {

  @Expose
  @SerializedName("description")
  private String description;

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("type")
  private String type;

  @Expose
  @SerializedName("campaignPromotionId")
  private long campaignPromotionId;

  /**
   * Public no-argument constructor; the Parcel constructor is used only by CREATOR.
   */
  public PromoModel() {
  }

  /**
   * Reads in the order writeToParcel writes: campaignPromotionId, description, name, type;
   * reordering either side would shift every value.
   */
  protected PromoModel(Parcel in) {
    campaignPromotionId = in.readLong();
    description = in.readString();
    name = in.readString();
    type = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(campaignPromotionId);
    dest.writeString(description);
    dest.writeString(name);
    dest.writeString(type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PromoModel> CREATOR = new Creator<PromoModel>() {
    @Override
    public PromoModel createFromParcel(Parcel in) {
      return new PromoModel(in);
    }

    @Override
    public PromoModel[] newArray(int size) {
      return new PromoModel[size];
    }
  };

  /**
   * There are no setters, so values come only from JSON or the parcel.
   */
  public long getCampaignPromotionId() {
    return campaignPromotionId;
  }

  public String getDescription() {
    return description;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }
}
