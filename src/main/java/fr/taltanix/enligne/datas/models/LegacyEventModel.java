/*
 * Describes one event as parsed by Gson, with its opponents, start time, promos, markets and
 * grouping data, and can be sent through a Parcel. update overwrites this object's descriptive
 * fields from a newer copy while keeping its id, promos and market list. getDate and
 * getRelativeDate turn the compact start string into a UTC Date and then into a French label.
 * toEventModel builds the shared EventModel, converting each promo and each LegacyMarketModel.
 * writeToParcel and CREATOR must keep the same field order and the same write/read method pairs.
 */
package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.taltanix.enligne.appcommon.event.common.models.EventModel;
import fr.taltanix.enligne.common.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;

import timber.log.Timber;

public class LegacyEventModel implements Parcelable {

    public static final String EVENT_GAME_TYPE = "G";
    public static final String EVENT_RANK_TYPE = "R";

    /**
     * No Gson annotations, so it is set through setId or the Parcel rather than from the annotated
     * JSON fields.
     */
    protected long id;

    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("pos")
    @Expose
    private int pos;

    @SerializedName("tvChannel")
    @Expose
    private String tvChannel;

    @SerializedName("streamRef")
    @Expose
    private String streamRef;

    @SerializedName("inRunningCalendar")
    @Expose
    private boolean inRunningCalendar;

    @SerializedName("feedCode")
    @Expose
    private String feedCode;

    @SerializedName("onTv")
    @Expose
    private boolean onTv;

    @SerializedName("parent")
    @Expose
    private String parent;

    @SerializedName("start")
    @Expose
    private String start;

    @SerializedName("pdesc")
    @Expose
    protected String pdesc;

    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("a")
    @Expose
    private String opponentA;

    @SerializedName("b")
    @Expose
    private String opponentB;

    @SerializedName("opponentAId")
    @Expose
    private long opponentAId;

    @SerializedName("opponentBId")
    @Expose
    private long opponentBId;

    @SerializedName("path")
    @Expose
    protected PathModel path;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("eType")
    @Expose
    private String eType;

    @SerializedName("promos")
    @Expose
    private List<PromoModel> promos;
    /**
     * Market list with no Gson annotations; it is created lazily by getMarketModels and carried
     * through the Parcel.
     */
    private List<LegacyMarketModel> marketModels;

    @SerializedName("importantInfo")
    @Expose
    private ImportantInfoModel importantInfo;
    /**
     * Keeps insertion order, which the Parcel round trip preserves by copying into a
     * LinkedHashMap.
     */
    private LinkedHashMap<Integer, String> marketTypeGroups;

    /**
     * promos starts as an empty list. It is not written to the Parcel, so an unparcelled event
     * keeps this empty list.
     */
    public LegacyEventModel() {
        promos = new ArrayList<>();
    }

    public Long getId() {
        return id;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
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

    public String getTvChannel() {
        return tvChannel;
    }

    public void setTvChannel(String tvChannel) {
        this.tvChannel = tvChannel;
    }

    /**
     * Replaces a null value with "" and stores it, so callers never receive null.
     */
    public String getStreamRef() {
        if (streamRef == null) {
            streamRef = "";
        }
        return streamRef;
    }

    public void setStreamRef(String streamRef) {
        this.streamRef = streamRef;
    }

    public boolean isInRunningCalendar() {
        return inRunningCalendar;
    }

    public void setInRunningCalendar(boolean inRunningCalendar) {
        this.inRunningCalendar = inRunningCalendar;
    }

    public String getFeedCode() {
        return feedCode;
    }

    public boolean isOnTv() {
        return onTv;
    }

    public void setOnTv(boolean onTv) {
        this.onTv = onTv;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getPdesc() {
        return pdesc;
    }

    public void setPdesc(String pdesc) {
        this.pdesc = pdesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getA() {
        return opponentA;
    }

    public void setA(String opponentA) {
        this.opponentA = opponentA;
    }

    public String getB() {
        return opponentB;
    }

    public void setB(String opponentB) {
        this.opponentB = opponentB;
    }

    public long getOpponentAId() {
        return opponentAId;
    }

    public void setOpponentAId(long opponentAId) {
        this.opponentAId = opponentAId;
    }

    public long getOpponentBId() {
        return opponentBId;
    }

    public void setOpponentBId(long opponentBId) {
        this.opponentBId = opponentBId;
    }

    /**
     * Creates and stores an empty PathModel when none is set, so later reads return that same
     * instance.
     */
    public PathModel getPath() {
        if (path == null) {
            path = new PathModel();
        }
        return path;
    }

    public void setPath(PathModel path) {
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * True exactly when importantInfo is present.
     */
    public boolean isImportant() {
        return importantInfo != null;
    }

    public ImportantInfoModel getImportantInfo() {
        return importantInfo;
    }

    public List<LegacyMarketModel> getMarketModels() {
        if (marketModels == null) {
            marketModels = new ArrayList<>();
        }
        return marketModels;
    }

    /**
     * Linear search of the markets; returns the first one with a matching id, or null when none
     * matches.
     */
    public LegacyMarketModel getMarket(long id) {
        for (LegacyMarketModel it : getMarketModels()) {
            if (it.getId() == id) {
                return it;
            }
        }
        return null;
    }

    public LinkedHashMap<Integer, String> getMarketTypeGroups() {
        return marketTypeGroups;
    }

    public void setMarketTypeGroups(LinkedHashMap<Integer, String> marketTypeGroups) {
        this.marketTypeGroups = marketTypeGroups;
    }

    public List<PromoModel> getPromos() {
        return promos;
    }

    /**
     * The id, promos and marketModels are left unchanged. path and marketTypeGroups are shared by
     * reference with the source rather than copied. streamRef is read through the getter, so a
     * null there becomes "" on both objects.
     */
    public void update(LegacyEventModel eventModel) {
        this.desc = eventModel.desc;
        this.pos = eventModel.pos;
        this.tvChannel = eventModel.tvChannel;
        this.streamRef = eventModel.getStreamRef();
        this.inRunningCalendar = eventModel.inRunningCalendar;
        this.feedCode = eventModel.feedCode;
        this.onTv = eventModel.onTv;
        this.parent = eventModel.parent;
        this.start = eventModel.start;
        this.pdesc = eventModel.pdesc;
        this.count = eventModel.count;
        this.opponentA = eventModel.opponentA;
        this.opponentB = eventModel.opponentB;
        this.opponentAId = eventModel.opponentAId;
        this.opponentBId = eventModel.opponentBId;
        this.path = eventModel.path;
        this.code = eventModel.code;
        this.eType = eventModel.eType;
        this.importantInfo = eventModel.importantInfo;
        this.marketTypeGroups = eventModel.marketTypeGroups;
    }

    /**
     * Primitives are boxed by writeValue and read back with readValue plus a cast. feedCode uses
     * the writeString/readString pair instead. Adding or reordering a field here needs the same
     * change in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.desc);
        dest.writeValue(this.pos);
        dest.writeValue(this.tvChannel);
        dest.writeValue(this.streamRef);
        dest.writeValue(this.inRunningCalendar);
        dest.writeString(this.feedCode);
        dest.writeValue(this.onTv);
        dest.writeValue(this.parent);
        dest.writeValue(this.start);
        dest.writeValue(this.pdesc);
        dest.writeValue(this.count);
        dest.writeValue(this.opponentA);
        dest.writeValue(this.opponentB);
        dest.writeValue(this.opponentAId);
        dest.writeValue(this.opponentBId);
        dest.writeValue(this.path);
        dest.writeValue(this.code);
        dest.writeValue(this.eType);
        dest.writeList(this.marketModels);
        dest.writeValue(this.importantInfo);
        dest.writeMap(this.marketTypeGroups);
    }

    public static final Creator<LegacyEventModel> CREATOR = new Creator<LegacyEventModel>() {
        @Override
        public LegacyEventModel createFromParcel(Parcel in) {
            LegacyEventModel eventModel = new LegacyEventModel();
            // The id was written with writeValue, so it is read back with readValue to consume
            // the type tag as well.
            eventModel.id = (Long) in.readValue(Long.class.getClassLoader());
            eventModel.desc = (String) in.readValue(String.class.getClassLoader());
            eventModel.pos = (Integer) in.readValue(Integer.class.getClassLoader());
            eventModel.tvChannel = (String) in.readValue(String.class.getClassLoader());
            eventModel.streamRef = (String) in.readValue(String.class.getClassLoader());
            // Casting the boxed Boolean to boolean unboxes it; this works because a primitive
            // always writes a non-null value.
            eventModel.inRunningCalendar = (boolean) in.readValue(boolean.class.getClassLoader());
            eventModel.feedCode = in.readString();
            eventModel.onTv = (boolean) in.readValue(boolean.class.getClassLoader());
            eventModel.parent = (String) in.readValue(String.class.getClassLoader());
            eventModel.start = (String) in.readValue(String.class.getClassLoader());
            eventModel.pdesc = (String) in.readValue(String.class.getClassLoader());
            eventModel.count = (Integer) in.readValue(Integer.class.getClassLoader());
            eventModel.opponentA = (String) in.readValue(String.class.getClassLoader());
            eventModel.opponentB = (String) in.readValue(String.class.getClassLoader());
            eventModel.opponentAId = (Long) in.readValue(Long.class.getClassLoader());
            eventModel.opponentBId = (Long) in.readValue(Long.class.getClassLoader());
            eventModel.path = (PathModel) in.readValue(PathModel.class.getClassLoader());
            eventModel.code = (String) in.readValue(String.class.getClassLoader());
            eventModel.eType = (String) in.readValue(String.class.getClassLoader());
            // Reads into the list returned by getMarketModels, which the getter creates because
            // the constructor leaves it null.
            in.readList(eventModel.getMarketModels(), LegacyMarketModel.class.getClassLoader());
            eventModel.importantInfo = (ImportantInfoModel) in.readValue(PathModel.class.getClassLoader());
            // The map was written with writeMap; readHashMap returns a HashMap, which is copied
            // into a LinkedHashMap.
            Map<Integer, String> groups = in.readHashMap(Map.class.getClassLoader());
            eventModel.marketTypeGroups = groups == null ? null : new LinkedHashMap<Integer, String>(groups);
            return eventModel;
        }

        @Override
        public LegacyEventModel[] newArray(int size) {
            return new LegacyEventModel[size];
        }

    };

    /**
     * start must hold at least nine digits: yyMMddHH followed by the minutes, and the year is
     * offset by 2000. Example: "2403151830" gives year 24+2000=2024, month 03-1=2 (March, since
     * Calendar months start at 0), day 15, 18:30:00 in UTC. Non-digit text throws
     * NumberFormatException, and a null start throws NullPointerException.
     */
    public Date getDate() {
        Calendar c = new GregorianCalendar();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.YEAR, Integer.parseInt(this.start.substring(0, 2)) + 2000);
        c.set(Calendar.MONTH, Integer.parseInt(this.start.substring(2, 4)) - 1);
        c.set(Calendar.DATE, Integer.parseInt(this.start.substring(4, 6)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(this.start.substring(6, 8)));
        // Takes everything from index 8 to the end, so the minutes can have one or two digits.
        c.set(Calendar.MINUTE, Integer.parseInt(this.start.substring(8)));
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * Parses start through getDate and labels it relative to today. On a NumberFormatException it
     * logs and returns "".
     */
    public String getRelativeDate() {
        String datelib;
        Timber.tag("RelativeDate").d("start=" + start);

        DateTime now = new DateTime();
        DateTime startTime;
        try {
            // This call runs getDate inside the try, so a malformed start reaches the catch below.
            Timber.tag("RelativeDate").d("date=" + getDate());
            startTime = new DateTime(getDate());
        } catch (NumberFormatException e) {
            Timber.e(e.getMessage());
            return "";
        }
        // Counts calendar days between the two local dates in the default time zone, ignoring the
        // time of day. An event later today gives 0 and one tomorrow gives 1, whatever the hour.
        long days = Days.daysBetween(now.toLocalDate(), startTime.toLocalDate()).getDays();

        // 0 gives "Aujourd'hui à " and 1 gives "Demain à ". Any other value, including a past
        // date, falls through to the dated form.
        if (days == 0)
            datelib = "Aujourd'hui à ";
        else if (days == 1)
            datelib = "Demain à ";
        else {
            datelib = "Le " + Utils.Companion.getIntegerWithTwoDigit(startTime.getDayOfMonth()) + "/" + Utils.Companion.getIntegerWithTwoDigit(startTime.getMonthOfYear()) + " à ";
        }
        // The time is appended to every branch. Example: tomorrow at 18:30 gives "Demain à 18h30".
        // The hour comes from startTime, so it is shown in the default zone, not in UTC.
        datelib += Utils.Companion.getIntegerWithTwoDigit(startTime.getHourOfDay()) + "h" + Utils.Companion.getIntegerWithTwoDigit(startTime.getMinuteOfHour());
        Timber.tag("RelativeDate").d("datelib=" + datelib);
        return datelib;
    }

    /**
     * Compares against EVENT_RANK_TYPE with the constant first, so a null eType returns false.
     */
    public boolean isEventRankType() {
        return EVENT_RANK_TYPE.equals(eType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each promo is reduced to its campaign promotion id in the common PromoModel. The markets are
     * converted with LegacyMarketModel.toMarketModel and appended to the new EventModel's market
     * list in order.
     */
    public EventModel toEventModel() {
        List<fr.taltanix.enligne.appcommon.event.common.models.PromoModel> event_common_promos = new ArrayList<>();
        for (PromoModel promo : promos) {
            event_common_promos.add(new fr.taltanix.enligne.appcommon.event.common.models.PromoModel(promo.getCampaignPromotionId()));
        }
        // Reads path through getPath, so a missing path becomes an empty PathModel.
        EventModel eventModel = new EventModel(id, desc, pos, tvChannel, getStreamRef(), inRunningCalendar, feedCode, event_common_promos, onTv, parent, start, pdesc, count, opponentA, opponentB, opponentAId, opponentBId, new fr.taltanix.enligne.appcommon.event.common.models.PathModel(getPath().getCategory(), getPath().getLeague(), getPath().getSport()), code, eType, null);
        // Reads marketModels through getMarketModels, so the list is created when missing.
        for (LegacyMarketModel legacyMarketModels : getMarketModels()) {
            eventModel.getMarkets().add(legacyMarketModels.toMarketModel());
        }
        return eventModel;
    }
}
