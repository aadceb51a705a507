/*
 * Models an interstitial entry with eleven nullable fields. Jackson maps four snake_case JSON keys
 * onto camelCase fields through @JsonProperty, and the rest match by field name. writeToParcel and
 * the protected Parcel constructor move every field in one fixed order. Strings use
 * writeString/readString, and boxed Integer and Boolean values use writeValue/readValue so nulls
 * are kept.
 */
package fr.taltanix.modules.sdk.models.interstitiel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Interstitiel implements Parcelable {

    /**
     * Every field starts null, so a JSON key that is absent leaves its getter returning null.
     * Callers must null-check the Integer and Boolean getters before unboxing them.
     */
    private String id = null;

    private Integer time = null;

    @JsonProperty("nb_display")
    private Integer nbDisplay = null;

    @JsonProperty("share_of_voice")
    private Integer shareOfVoice = null;

    private Boolean firstlaunch = null;

    private String img = null;

    private String url = null;

    @JsonProperty("txt_popup")
    private String txtPopup = null;

    @JsonProperty("tag_xiti")
    private String tagXiti = null;

    private String type = null;

    private String content = null;

    /**
     * A no-argument constructor lets Jackson create the object before it sets the fields.
     */
    public Interstitiel() {
        super();
    }

    /**
     * The read order must mirror writeToParcel field by field; one swapped line shifts every later
     * value. The casts on readValue rely on writeToParcel having written an Integer or a Boolean,
     * or null, at that position.
     */
    protected Interstitiel(Parcel in) {
        this.id = in.readString();
        this.time = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbDisplay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shareOfVoice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.firstlaunch = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.img = in.readString();
        this.url = in.readString();
        this.txtPopup = in.readString();
        this.tagXiti = in.readString();
        this.type = in.readString();
        this.content = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and newArray to allocate typed
     * arrays of them.
     */
    public static final Creator<Interstitiel> CREATOR = new Creator<Interstitiel>() {
        @Override
        public Interstitiel createFromParcel(Parcel in) {
            return new Interstitiel(in);
        }

        @Override
        public Interstitiel[] newArray(int size) {
            return new Interstitiel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getNbDisplay() {
        return nbDisplay;
    }

    public void setNbDisplay(Integer nbDisplay) {
        this.nbDisplay = nbDisplay;
    }

    public Integer getShareOfVoice() {
        return shareOfVoice;
    }

    public void setShareOfVoice(Integer shareOfVoice) {
        this.shareOfVoice = shareOfVoice;
    }

    public Boolean getFirstlaunch() {
        return firstlaunch;
    }

    public void setFirstlaunch(Boolean firstlaunch) {
        this.firstlaunch = firstlaunch;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTxtPopup() {
        return txtPopup;
    }

    public void setTxtPopup(String txtPopup) {
        this.txtPopup = txtPopup;
    }

    public String getTagXiti() {
        return tagXiti;
    }

    public void setTagXiti(String tagXiti) {
        this.tagXiti = tagXiti;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added here and in the Parcel constructor at the same position. Boxed
     * fields go through writeValue so a null does not become 0 or false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeValue(this.time);
        dest.writeValue(this.nbDisplay);
        dest.writeValue(this.shareOfVoice);
        dest.writeValue(this.firstlaunch);
        dest.writeString(this.img);
        dest.writeString(this.url);
        dest.writeString(this.txtPopup);
        dest.writeString(this.tagXiti);
        dest.writeString(this.type);
        dest.writeString(this.content);
    }
}
