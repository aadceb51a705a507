/*
 * Holds one entry of the application list as six nullable strings and lets it travel between
 * Android components as a Parcelable. Setters fill it, or the Parcel constructor rebuilds it.
 * writeToParcel and that constructor handle the fields in one fixed order: gameId, title,
 * description, icon, storeUrl, launcher. That order is the whole wire format, so adding or moving
 * a field means changing both places in step.
 */
package fr.taltanix.modules.sdk.models.applications;

import android.os.Parcel;
import android.os.Parcelable;

public class Application implements Parcelable {

    private String gameId = null;
    private String title = null;
    private String description = null;
    private String icon = null;
    private String storeUrl = null;
    private String launcher = null;

    public Application() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; readString returns
     * null where null was written, so unset fields stay null.
     */
    protected Application(Parcel in) {
        gameId = in.readString();
        title = in.readString();
        description = in.readString();
        icon = in.readString();
        storeUrl = in.readString();
        launcher = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeString(this.storeUrl);
        dest.writeString(this.launcher);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, and Applications
     * uses it to rebuild each element of its typed list.
     */
    public static final Parcelable.Creator<Application> CREATOR = new Parcelable.Creator<Application>() {
        @Override
        public Application createFromParcel(Parcel in) {
            return new Application(in);
        }

        @Override
        public Application[] newArray(int size) {
            return new Application[size];
        }
    };

    // **************************************
    // Getteurs et Setteurs
    // **************************************

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStoreUrl() {
        return this.storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getLauncher() {
        return this.launcher;
    }

    public void setLauncher(String launcher) {
        this.launcher = launcher;
    }
}
