/*
 * Holds one outcome's description, position, price, direction, team and flags, filled from JSON by
 * Gson and carried between Android components as a Parcelable. writeToParcel and CREATOR move the
 * same nine values in the same order, so a field added to one must be added to the other at the
 * same place. update refreshes an existing instance in place from a newer one while keeping its
 * id.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel;

import java.util.ArrayList;
import java.util.List;

public class LegacyOutcomeModel implements Parcelable
{

    @Expose
    @SerializedName("desc")
    private String desc;
    @Expose
    @SerializedName("pos")
    private int pos;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("preferred")
    private boolean preferred;
    @Expose
    @SerializedName("parent")
    private String parent;
    @Expose
    @SerializedName("dir")
    private String dir;
    @Expose
    @SerializedName("team")
    private String team;
    @Expose
    @SerializedName("flags")
    private List<String> flags = new ArrayList<>();
    /**
     * Unlike the fields above, id carries no Expose annotation; the shown code sets it only
     * through setId and the parcel.
     */
    private long id;

    public static final Creator<LegacyOutcomeModel> CREATOR = new Creator<LegacyOutcomeModel>()
    {
        @Override
        public LegacyOutcomeModel createFromParcel(Parcel in)
        {
            LegacyOutcomeModel model = new LegacyOutcomeModel();
            // Reads back in exactly the order writeToParcel writes. id, pos and preferred are
            // written boxed from primitives, so these casts and unboxings never meet null.
            model.id         = (Long) in.readValue(Long.class.getClassLoader());
            model.desc       = (String) in.readValue(String.class.getClassLoader());
            model.pos        = (Integer) in.readValue(Integer.class.getClassLoader());
            model.price      = (String) in.readValue(String.class.getClassLoader());
            model.preferred  = (Boolean) in.readValue(Boolean.class.getClassLoader());
            model.parent     = (String) in.readValue(String.class.getClassLoader());
            model.dir        = (String) in.readValue(String.class.getClassLoader());
            model.team       = (String) in.readValue(String.class.getClassLoader());
            in.readList(model.flags, String.class.getClassLoader());

            return model;
        }

        @Override
        public LegacyOutcomeModel[] newArray(int size)
        {
            return new LegacyOutcomeModel[size];
        }
    };

    public static final String UP = "u";

    public static final String DOWN = "d";

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public String getParent()
    {
        return parent;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }

    public String getDir()
    {
        return dir;
    }

    public void setDir(String dir)
    {
        this.dir = dir;
    }

    public String getTeam() {
        return team;
    }

    public void setFlags(List<String> flags)
    {
        this.flags = flags;
    }

    /**
     * True when flags holds "hidden" or "unpriced": ["unpriced"] gives true, ["suspended"] gives
     * false, and a null list gives false instead of throwing.
     */
    public boolean isHidden()
    {
        return (flags != null && (flags.contains("hidden") || flags.contains("unpriced")));
    }

    /**
     * True only when flags holds "suspended"; a null list gives false.
     */
    public boolean isSuspended()
    {
        return (flags != null && flags.contains("suspended"));
    }

    /**
     * Copies every field except id, so the receiver keeps its identity; flags is assigned by
     * reference, so both models then share one list.
     */
    public void update(LegacyOutcomeModel model)
    {
        this.desc       = model.desc;
        this.pos        = model.pos;
        this.price      = model.price;
        this.preferred  = model.preferred;
        this.parent     = model.parent;
        this.dir        = model.dir;
        this.team       = model.team;
        this.flags      = model.flags;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeValue(id);
        out.writeValue(desc);
        out.writeValue(pos);
        out.writeValue(price);
        out.writeValue(preferred);
        out.writeValue(parent);
        out.writeValue(dir);
        out.writeValue(team);
        out.writeList(this.flags);
    }

    /**
     * Package-private conversion to the common OutcomeModel, passing id and all eight JSON-backed
     * values.
     */
    OutcomeModel toOutcomeModel()
    {
        return new OutcomeModel(id, desc, pos, price, preferred, parent, dir, team, flags);
    }
}
