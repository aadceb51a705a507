/*
 * Holds one node of a sport tree: its JSON-mapped fields, a PathModel, child SportModel nodes and
 * LegacyEventModel events. Parcelling is recursive: writeTypedList on childs runs each child's
 * writeToParcel, so the whole subtree is written depth-first and rebuilt by the matching
 * createTypedArrayList calls.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SportModel implements Parcelable
{

    @Expose
    @SerializedName("tag")
    private String tag;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("pos")
    private int position;
    @Expose
    @SerializedName("path")
    private PathModel path;
    @Expose
    @SerializedName("parent")
    private String parent;

    /**
     * childs, events and id carry no Expose annotation; the shown code fills them through their
     * setters or from the parcel.
     */
    private List<SportModel> childs = new ArrayList<>();

    private List<LegacyEventModel> events = new ArrayList<>();

    private long id;

    public static final Creator<SportModel> CREATOR = new Creator<SportModel>()
    {
      @Override
      public SportModel createFromParcel(Parcel parcel) {
        return new SportModel(parcel);
      }

      @Override
      public SportModel[] newArray(int i) {
        return new SportModel[i];
      }
    };

    public SportModel()
    {
    }

    /**
     * Field order must mirror writeToParcel exactly: desc, position, tag, code, path, parent,
     * childs, events, id.
     */
    protected SportModel(Parcel in)
    {
        desc = in.readString();
        position = in.readInt();
        tag = in.readString();
        code = in.readString();
        path = in.readParcelable(PathModel.class.getClassLoader());
        parent = in.readString();
        // A null list written by writeTypedList comes back null here, not empty, so a node given
        // null through setChilds or setEvents stays null after a round trip.
        childs = in.createTypedArrayList(SportModel.CREATOR);
        events = in.createTypedArrayList(LegacyEventModel.CREATOR);
        id = in.readLong();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.desc);
        dest.writeInt(this.position);
        dest.writeString(this.tag);
        dest.writeString(this.code);
        // writeParcelable records the PathModel class name before its fields, which is why the
        // reading side passes PathModel's class loader.
        dest.writeParcelable(this.path, flags);
        dest.writeString(this.parent);
        dest.writeTypedList(this.childs);
        dest.writeTypedList(this.events);
        dest.writeLong(this.id);
    }

    public String getDesc()
    {
        return desc;
    }

    public int getPosition()
    {
        return position;
    }

    public String getCode()
    {
        return code;
    }

    public PathModel getPath()
    {
        return this.path;
    }

    public String getParent()
    {
        return parent;
    }

    public long getId()
    {
        return this.id;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the live list, so callers that add to it change this node.
     */
    public List<SportModel> getChilds()
    {
        return childs;
    }

    public List<LegacyEventModel> getEvents()
    {
        return events;
    }

    public void setChilds(List<SportModel> childs)
    {
        this.childs = childs;
    }

    public void setEvents(List<LegacyEventModel> events)
    {
        this.events = events;
    }

    public void setId(long id)
    {
        this.id = id;
    }
}
