/*
 * Describes one market with its flags, display groups, promos and outcomes, parsed by Gson and
 * sent through a Parcel. Flag strings decide whether the market counts as suspended or hidden.
 * getValidOutcomeModels derives a cached list of outcomes that are not hidden. update overwrites
 * the descriptive fields from a newer copy. toMarketModel converts it, with its outcomes, to the
 * shared MarketModel for LegacyEventModel.toEventModel. writeToParcel and CREATOR must keep the
 * same field order.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.taltanix.enligne.appcommon.market.common.models.MarketModel;

import java.util.ArrayList;
import java.util.List;

public class LegacyMarketModel implements Parcelable {

    private long id;


    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("pos")
    @Expose
    private int pos;

    @SerializedName("cashout")
    @Expose
    private boolean cashout;

    @SerializedName("marketTypeDisplayGroupIds")
    @Expose
    private List<Integer> marketTypeDisplayGroupIds;

    @SerializedName("flags")
    @Expose
    private List<String> flags;

    @SerializedName("parent")
    @Expose
    private String parent;

    @SerializedName("style")
    @Expose
    private String style;

    @SerializedName("period")
    @Expose
    private String period;
    @Expose
    @SerializedName("promos")
    private List<PromoModel> promos;
    /**
     * Full outcome list with no Gson annotations; the constructor creates it empty, and the Parcel
     * fills it.
     */
    private List<LegacyOutcomeModel> outcomeModels;
    /**
     * Lazy cache of outcomes that are not hidden; null means it has not been built yet.
     */
    private List<LegacyOutcomeModel> validOutcomeModels;

    public static final String TWO_OUTCOME = "TWO_OUTCOME";
    public static final String TWO_OUTCOME_LONG = "TWO_OUTCOME_LONG";
    public static final String WIN_DRAW_WIN = "WIN_DRAW_WIN";
    public static final String WIN_DRAW_WIN_HANDICAP = "WIN_DRAW_WIN_HANDICAP";

    /**
     * flags and outcomeModels must exist here because CREATOR reads into them directly with
     * readList.
     */
    public LegacyMarketModel() {
        this.flags = new ArrayList<>();
        this.promos = new ArrayList<>();
        this.outcomeModels = new ArrayList<>();
        this.validOutcomeModels = null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public boolean isCashout() {
        return cashout;
    }

    public void setCashout(boolean cashout) {
        this.cashout = cashout;
    }

    /**
     * When the field is null, returns a new empty list on each call without storing it, so items
     * added to that list are lost.
     */
    public List<Integer> getMarketTypeDisplayGroupIds() {
        return marketTypeDisplayGroupIds == null ? new ArrayList<>() : marketTypeDisplayGroupIds;
    }

    public void setMarketTypeDisplayGroupIds(List<Integer> marketTypeDisplayGroupIds) {
        this.marketTypeDisplayGroupIds = marketTypeDisplayGroupIds;
    }

    /**
     * Only the "suspended" flag counts; a null flags list means not suspended.
     */
    public boolean isSuspended() {
        return flags != null && flags.contains("suspended");
    }

    /**
     * Any one of six flag values hides the market; a null flags list means visible.
     */
    public boolean isHidden() {
        return flags != null && (flags.contains("hidden") || flags.contains("unpriced") || flags.contains("hiddenOutcomes") || flags.contains("closed") || flags.contains("settled") || flags.contains("resulted"));
    }

    public List<String> getFlags() {
        return flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<LegacyOutcomeModel> getOutcomeModels() {
        if (outcomeModels == null) {
            outcomeModels = new ArrayList<>();
        }
        return outcomeModels;
    }

    /**
     * Built once on first call from the outcomes present then and kept afterwards. Later changes
     * to outcomeModels or to an outcome's hidden state are not reflected, because neither update
     * nor any other method shown clears the cache.
     */
    public List<LegacyOutcomeModel> getValidOutcomeModels() {
        if (validOutcomeModels == null) {
            validOutcomeModels = new ArrayList<>();
            for (LegacyOutcomeModel outcomeModel : getOutcomeModels()) {
                if (!outcomeModel.isHidden()) {
                    validOutcomeModels.add(outcomeModel);
                }
            }
        }
        return validOutcomeModels;
    }

    /**
     * Linear search; returns the first outcome with that id, or null.
     */
    public LegacyOutcomeModel getOutcome(long id) {
        for (LegacyOutcomeModel it : getOutcomeModels()) {
            if (it.getId() == id) {
                return it;
            }
        }
        return null;
    }


    public List<PromoModel> getPromos() {
        return promos;
    }

    /**
     * True when at least one promo is attached; a null list counts as none.
     */
    public boolean isCombiBoost() {
        return promos != null && !promos.isEmpty();
    }

    /**
     * The id, promos, outcomeModels and the valid-outcome cache are untouched. The two lists are
     * shared by reference with the source.
     */
    public void update(LegacyMarketModel marketModel) {
        this.desc = marketModel.desc;
        this.pos = marketModel.pos;
        this.cashout = marketModel.cashout;
        this.marketTypeDisplayGroupIds = marketModel.marketTypeDisplayGroupIds;
        this.flags = marketModel.flags;
        this.parent = marketModel.parent;
        this.style = marketModel.style;
        this.period = marketModel.period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * promos are not written, so an unparcelled market has the empty list from the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.desc);
        dest.writeValue(this.pos);
        dest.writeValue(this.cashout);
        dest.writeList(this.marketTypeDisplayGroupIds);
        dest.writeList(this.flags);
        dest.writeValue(this.parent);
        dest.writeValue(this.style);
        dest.writeValue(this.period);
        dest.writeList(this.outcomeModels);
    }

    public static final Creator<LegacyMarketModel> CREATOR = new Creator<LegacyMarketModel>() {
        @Override
        public LegacyMarketModel createFromParcel(Parcel in) {
            LegacyMarketModel legacyMarketModel = new LegacyMarketModel();
            // Casts the boxed Long and unboxes it; the class loader of a primitive type is null,
            // so the default loader is used.
            legacyMarketModel.id = (long) in.readValue(long.class.getClassLoader());
            legacyMarketModel.desc = (String) in.readValue(String.class.getClassLoader());
            legacyMarketModel.pos = (int) in.readValue(int.class.getClassLoader());
            legacyMarketModel.cashout = (boolean) in.readValue(boolean.class.getClassLoader());
            // Lists are read in the write order; marketTypeDisplayGroupIds is null after the
            // constructor, so it gets a new list before reading.
            legacyMarketModel.marketTypeDisplayGroupIds = new ArrayList<>();
            in.readList(legacyMarketModel.marketTypeDisplayGroupIds, Integer.class.getClassLoader());
            // Appends to the empty flags list created by the constructor.
            in.readList(legacyMarketModel.flags, String.class.getClassLoader());
            legacyMarketModel.parent = (String) in.readValue(String.class.getClassLoader());
            legacyMarketModel.style = (String) in.readValue(String.class.getClassLoader());
            legacyMarketModel.period = (String) in.readValue(String.class.getClassLoader());
            // Fills the outcome list created by the constructor. The valid-outcome cache stays
            // null, so it is rebuilt from these outcomes on first use.
            in.readList(legacyMarketModel.outcomeModels, LegacyOutcomeModel.class.getClassLoader());
            return legacyMarketModel;
        }

        @Override
        public LegacyMarketModel[] newArray(int size) {
            return new LegacyMarketModel[size];
        }

    };

    /**
     * Package-private and called from LegacyEventModel.toEventModel. It passes the raw
     * marketTypeDisplayGroupIds field, which can be null, rather than the getter's empty-list
     * fallback, and it converts outcomes in list order.
     */
    MarketModel toMarketModel() {
        MarketModel marketModel = new MarketModel(id, desc, pos, cashout, marketTypeDisplayGroupIds, flags, parent, style, period);
        for (LegacyOutcomeModel legacyOutcomeModel : outcomeModels) {
            marketModel.getOutcomes().add(legacyOutcomeModel.toOutcomeModel());
        }
        return marketModel;
    }
}
