/*
 * Holds sixteen service path strings taken from JSON and lets the same object be written into and
 * rebuilt from an Android Parcel. Jackson binds each field to its JSON key through @JsonProperty
 * after creating the object with the public no-argument constructor. Parceling goes out through
 * writeToParcel and back in through CREATOR and the protected Parcel constructor. Those two
 * methods share an implicit contract: both walk the fields in one fixed order, so the write order
 * and the read order must stay identical for every value to land in the right field.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Services implements Parcelable
{

    @JsonProperty("path_cms")
    private String pathCms;
    @JsonProperty("path_checkversion")
    private String pathCheckversion;
    @JsonProperty("path_result_euml")
    private String pathResultEuml;
    @JsonProperty("path_result_loto")
    private String pathResultLoto;
    @JsonProperty("path_gridchecker")
    private String pathGridchecker;
    @JsonProperty("path_geolocalisation")
    private String pathGeolocalisation;
    @JsonProperty("path_push")
    private String pathPush;
    @JsonProperty("path_intersticiel")
    private String pathIntersticiel;
    @JsonProperty("path_lastbet")
    private String pathLastbet;
    @JsonProperty("path_voucherchecker")
    private String pathVoucherchecker;
    @JsonProperty("path_drawinfo")
    private String pathDrawinfo;
    @JsonProperty("path_datamatrix")
    private String pathDatamatrix;
    /**
     * The annotation fixes the JSON key, not the field name, so this field and the next two fill
     * from keys whose wording differs from their names; renaming one of these fields leaves its
     * key unchanged.
     */
    @JsonProperty("path_listapplications")
    private String pathApplications;
    @JsonProperty("path_result_fdj")
    private String pathResults;
    @JsonProperty("path_tempsFort")
    private String pathHomeGames;

    /**
     * Last field here and also last in both Parcel methods; a new field must be added to
     * writeToParcel and to the Parcel constructor at the same position, or every later value
     * shifts.
     */
    @JsonProperty("path_geo_restriction")
    private String pathGeorestriction;

    /**
     * Jackson uses this no-argument constructor to create the object before setting fields, so
     * every path starts as null until its key is present in the JSON.
     */
    public Services()
    {
    }

    /**
     * Reads the sixteen strings in exactly the order writeToParcel wrote them. readString carries
     * no field tag, so the order alone decides placement: if the first two reads were swapped, the
     * value written from pathCms would land in pathCheckversion and the reverse.
     */
    protected Services(Parcel in)
    {
        pathCms = in.readString();
        pathCheckversion = in.readString();
        pathResultEuml = in.readString();
        pathResultLoto = in.readString();
        pathGridchecker = in.readString();
        pathGeolocalisation = in.readString();
        pathPush = in.readString();
        pathIntersticiel = in.readString();
        pathLastbet = in.readString();
        pathVoucherchecker = in.readString();
        pathDrawinfo = in.readString();
        pathDatamatrix = in.readString();
        pathApplications = in.readString();
        pathResults = in.readString();
        pathHomeGames = in.readString();
        pathGeorestriction = in.readString();
    }

    /**
     * Android finds this public static field by its name CREATOR to unmarshal a Services;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of the requested size filled with nulls.
     */
    public static final Creator<Services> CREATOR = new Creator<Services>()
    {
        @Override
        public Services createFromParcel(Parcel in)
        {
            return new Services(in);
        }

        @Override
        public Services[] newArray(int size)
        {
            return new Services[size];
        }
    };

    public String getPathCms()
    {
        return pathCms;
    }

    public void setPathCms(String pathCms)
    {
        this.pathCms = pathCms;
    }

    public String getPathCheckversion()
    {
        return pathCheckversion;
    }

    public void setPathCheckversion(String pathCheckversion)
    {
        this.pathCheckversion = pathCheckversion;
    }

    public String getPathResultEuml()
    {
        return pathResultEuml;
    }

    public void setPathResultEuml(String pathResultEuml)
    {
        this.pathResultEuml = pathResultEuml;
    }

    public String getPathResultLoto()
    {
        return pathResultLoto;
    }

    public void setPathResultLoto(String pathResultLoto)
    {
        this.pathResultLoto = pathResultLoto;
    }

    public String getPathGridchecker()
    {
        return pathGridchecker;
    }

    public void setPathGridchecker(String pathGridchecker)
    {
        this.pathGridchecker = pathGridchecker;
    }

    public String getPathGeolocalisation()
    {
        return pathGeolocalisation;
    }

    public void setPathGeolocalisation(String pathGeolocalisation)
    {
        this.pathGeolocalisation = pathGeolocalisation;
    }

    public String getPathPush()
    {
        return pathPush;
    }

    public void setPathPush(String pathPush)
    {
        this.pathPush = pathPush;
    }

    public String getPathIntersticiel()
    {
        return pathIntersticiel;
    }

    public void setPathIntersticiel(String pathIntersticiel)
    {
        this.pathIntersticiel = pathIntersticiel;
    }

    public String getPathLastbet()
    {
        return pathLastbet;
    }

    public void setPathLastbet(String pathLastbet)
    {
        this.pathLastbet = pathLastbet;
    }

    public String getPathVoucherchecker()
    {
        return pathVoucherchecker;
    }

    public void setPathVoucherchecker(String pathVoucherchecker)
    {
        this.pathVoucherchecker = pathVoucherchecker;
    }

    public String getPathDrawinfo()
    {
        return pathDrawinfo;
    }

    public void setPathDrawinfo(String pathDrawinfo)
    {
        this.pathDrawinfo = pathDrawinfo;
    }

    public String getPathDatamatrix()
    {
        return pathDatamatrix;
    }

    public void setPathDatamatrix(String pathDatamatrix)
    {
        this.pathDatamatrix = pathDatamatrix;
    }

    public String getPathApplications()
    {
        return pathApplications;
    }

    public void setPathApplications(String pathApplications)
    {
        this.pathApplications = pathApplications;
    }

    public String getPathResults()
    {
        return pathResults;
    }

    public void setPathResults(String pathResults)
    {
        this.pathResults = pathResults;
    }

    public String getPathHomeGames()
    {
        return pathHomeGames;
    }

    public void setPathHomeGames(String pathHomeGames)
    {
        this.pathHomeGames = pathHomeGames;
    }

    public String getPathGeorestriction()
    {
        return pathGeorestriction;
    }

    public void setPathGeorestriction(String pathGeorestriction)
    {
        this.pathGeorestriction = pathGeorestriction;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes each path with writeString, which also encodes null, so an unset path is still null
     * after the round trip. The flags argument goes unused since only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(pathCms);
        dest.writeString(pathCheckversion);
        dest.writeString(pathResultEuml);
        dest.writeString(pathResultLoto);
        dest.writeString(pathGridchecker);
        dest.writeString(pathGeolocalisation);
        dest.writeString(pathPush);
        dest.writeString(pathIntersticiel);
        dest.writeString(pathLastbet);
        dest.writeString(pathVoucherchecker);
        dest.writeString(pathDrawinfo);
        dest.writeString(pathDatamatrix);
        dest.writeString(pathApplications);
        dest.writeString(pathResults);
        dest.writeString(pathHomeGames);
        dest.writeString(pathGeorestriction);
    }

}
