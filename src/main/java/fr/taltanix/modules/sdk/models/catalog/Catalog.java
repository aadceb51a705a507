/*
 * Top-level result of the catalogue request, pairing a Url with an App, and parcelled as those two
 * nested Parcelables in turn.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import fr.taltanix.modules.sdk.models.common.Url;

public class Catalog implements Parcelable {

    private Url url;
    private App app;

    public Catalog() {
    }

    // **************************************
    // Getteurs et Setteurs
    // **************************************

    public Url getUrl() {
        return this.url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    public App getApp() {
        return this.app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public static final Parcelable.Creator<Catalog> CREATOR = new Parcelable.Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };

     /** Implémentation de l'interface Parcelable **/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url goes first and app second, and the Parcel constructor reads them in the same order,
        // each through its own class loader. writeParcelable accepts null, so a missing part stays
        // null.
        dest.writeParcelable(this.url, flags);
        dest.writeParcelable(this.app, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Catalog(Parcel in) {
        this.url = in.readParcelable(Url.class.getClassLoader());
        this.app = in.readParcelable(App.class.getClassLoader());
    }
}
