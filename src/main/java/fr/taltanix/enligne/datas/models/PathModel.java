package fr.taltanix.enligne.datas.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Location of an item in the sport, category and league hierarchy as sent in JSON; the capitalised
 * keys must match the server payload.
 */
public class PathModel implements Parcelable
{

    @Expose
    @SerializedName("Category")
    private String category;

    @Expose
    @SerializedName("League")
    private String league;

    @Expose
    @SerializedName("Sport")
    private String sport;

    /**
     * Minus one marks an id that was never received, since zero could be a real id.
     */
    @Expose
    @SerializedName("sportId")
    private long sportId = -1;

    @Expose
    @SerializedName("categoryId")
    private long categoryId = -1;

    @Expose
    @SerializedName("leagueId")
    private long leagueId = -1;

    @Expose
    @SerializedName("Region")
    private String region;

    /**
     * Unlike the other ids, regionId defaults to zero when absent.
     */
    @Expose
    @SerializedName("RegionId")
    private long regionId;

    /**
     * @return The category associated to the path
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * @param category The category associated to the path
     */
    public void setCategory(String category)
    {
        this.category = category;
    }

    /**
     * @return The league associated to the path
     */
    public String getLeague()
    {
        return league;
    }

    /**
     * @param league The league associated to the path
     */
    public void setLeague(String league)
    {
        this.league = league;
    }

    /**
     * @return The sport associated to the path
     */
    public String getSport()
    {
        return sport;
    }

    /**
     * @param sport The sport associated to the path
     */
    public void setSport(String sport)
    {
        this.sport = sport;
    }

    /**
     * @return the sportId associated to the path
     */
    public long getSportId(){
        return sportId;
    }

    /**
     * @return the categoryId associated to the path
     */
    public long getCategoryId(){
        return categoryId;
    }

    /**
     * @return the leagueId associated to the path
     */
    public long getLeagueId(){
        return leagueId;
    }

    /**
     *
     * @param sportId the sportId associated to the path
     */
    public void setSportId(long sportId){
        this.sportId = sportId;
    }

    /**
     *
     * @param categoryId the categoryId associated to the path
     */
    public void setCategoryId(long categoryId){
        this.categoryId = categoryId;
    }

    /**
     *
     * @param leagueId the leagueId associated to the path
     */
    public void setLeagueId(long leagueId){
        this.leagueId = leagueId;
    }

    /**
     *
     * @return the region associated to the path
     */
    public String getRegion(){
        return region;
    }

    /**
     *
     * @param region the region associated to the path
     */
    public void setRegion(String region){
        this.region = region;
    }

    /**
     *
     * @return the regionId associated to the path
     */
    public long getRegionId(){
        return regionId;
    }

    /**
     * @param regionId the regionId associated to the path
     */
    public void setRegionId(long regionId){
        this.regionId = regionId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here differs from the field order (category, league, sport, then
        // categoryId, leagueId, sportId); createFromParcel must follow this sequence exactly.
        dest.writeValue(category);
        dest.writeValue(league);
        dest.writeValue(sport);
        dest.writeValue(categoryId);
        dest.writeValue(leagueId);
        dest.writeValue(sportId);
        dest.writeValue(region);
        dest.writeValue(regionId);
    }

    public static final Creator<PathModel> CREATOR = new Creator<PathModel>()
    {
        @Override
        public PathModel createFromParcel(Parcel in)
        {
            PathModel path  = new PathModel();

            path.category   = (String) in.readValue(String.class.getClassLoader());
            path.league     = (String)  in.readValue(String.class.getClassLoader());
            path.sport      = (String)  in.readValue(String.class.getClassLoader());
            // Casting to Long then unboxing into a long means these values must never have been
            // written as null; they are primitives here so that holds.
            path.categoryId = (Long)    in.readValue(Long.class.getClassLoader());
            path.leagueId   = (Long)    in.readValue(Long.class.getClassLoader());
            path.sportId    = (Long)    in.readValue(Long.class.getClassLoader());
            path.region     = (String)  in.readValue(String.class.getClassLoader());
            path.regionId   = (Long)    in.readValue(Long.class.getClassLoader());

            return path;
        }

        @Override
        public PathModel[] newArray(int size)
        {
            return new PathModel[size];
        }
    };
}
