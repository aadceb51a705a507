/*
 * A Gson-mapped, Parcelable tree node in which each node's path list holds its child nodes and an
 * empty or null list marks a leaf. getEptCount counts the leaves under a node and caches that
 * count. getDeepestPaths collects the leaf nodes themselves. The constructor that takes a Parcel
 * reads fields in the same order that writeToParcel writes them, so the two must change together.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EptModel implements Parcelable {

    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("path")
    private List<EptModel> path;
    @Expose
    @SerializedName("count")
    private long count;
    @Expose
    @SerializedName("id")
    private long id;
    /**
     * Cached leaf count with no Gson annotations; 0 means not yet computed, and it is carried
     * through the Parcel.
     */
    private int eptCount;

    public EptModel() {
    }

    public EptModel(String desc) {
        this.desc = desc;
    }

    public EptModel(String desc, String code) {
        this.desc = desc;
        this.code = code;
    }

    /**
     * Order must match writeToParcel: desc, code, path, count, id, eptCount.
     */
    protected EptModel(Parcel in) {
        desc = in.readString();
        code = in.readString();
        path = in.createTypedArrayList(EptModel.CREATOR);
        count = in.readLong();
        id = in.readLong();
        eptCount = in.readInt();
    }

    public static final Creator<EptModel> CREATOR = new Creator<EptModel>() {
        @Override
        public EptModel createFromParcel(Parcel in) {
            return new EptModel(in);
        }

        @Override
        public EptModel[] newArray(int size) {
            return new EptModel[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /**
     * Creates and stores an empty list on first access, so callers can add children. Changes made
     * this way do not reset a cached eptCount.
     */
    public List<EptModel> getPath() {
        if (path == null) {
            path = new ArrayList<>();
        }
        return path;
    }

    public long getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A leaf returns 0 here, although the private helper counts a leaf as 1. Once a positive count
     * is cached it is returned as is. Example: a root whose children are a leaf A and a node B
     * with two leaf children gives 1 + 2 = 3.
     */
    public int getEptCount() {
        if (eptCount > 0) {
            return eptCount;
        } else if (path == null || path.isEmpty()) {
            return 0;
        } else {
            eptCount = getEptCount(this);
            return eptCount;
        }
    }

    /**
     * Recursive leaf count: a node with no children is 1, otherwise the sum over its children.
     */
    private int getEptCount(EptModel eptModel) {
        int count = 0;
        if (eptModel.path == null || eptModel.path.isEmpty()) {
            return 1;
        } else {
            for (EptModel step : eptModel.path) {
                count += getEptCount(step);
            }
        }
        return count;
    }

    /**
     * Returns the leaves in depth-first order; a node with no children returns a one-element list
     * holding itself. For the root, A, B(B1, B2) tree above the result is [A, B1, B2].
     */
    public List<EptModel> getDeepestPaths() {
        if (path == null || path.isEmpty()) {
            List<EptModel> deepestPaths = new ArrayList<>();
            deepestPaths.add(this);
            return deepestPaths;
        } else {
            List<EptModel> deepestPaths = new ArrayList<>();
            for (EptModel step : path) {
                deepestPaths.addAll(step.getDeepestPaths());
            }
            return deepestPaths;
        }
    }

    /**
     * The Parcel read side depends on this field order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(code);
        dest.writeTypedList(path);
        dest.writeLong(count);
        dest.writeLong(id);
        dest.writeInt(eptCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
