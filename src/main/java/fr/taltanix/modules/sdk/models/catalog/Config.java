/*
 * Groups four nested settings objects (webviews, services, sdk and survey) for one entry of App's
 * versions map. Without @JsonProperty, Jackson matches JSON keys to the getter and setter names.
 * Parcelling delegates to each nested object's own Parcelable code in a fixed order.
 */
package fr.taltanix.modules.sdk.models.catalog;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {

    private Webviews webviews;
    private Services services;
    private Sdk sdk;
    private Survey survey;

    // **************************************
    // Getteurs et Setteurs
    // **************************************

    public Webviews getWebviews() {
        return this.webviews;
    }

    public void setWebviews(Webviews webviews) {
        this.webviews = webviews;
    }

    public Services getServices() {
        return this.services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    public Sdk getSdk() {
        return this.sdk;
    }

    public void setSdk(Sdk sdk) {
        this.sdk = sdk;
    }

    public Survey getSurvey() {
        return this.survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    /** Implémentation de l'interface Parcelable **/

    public Config() {
    }

    /**
     * Reads the four parts in the order writeToParcel writes them; swapping any two would make
     * readParcelable return an object of the wrong type for the field.
     */
    protected Config(Parcel in) {
        this.webviews = in.readParcelable(Webviews.class.getClassLoader());
        this.services = in.readParcelable(Services.class.getClassLoader());
        this.sdk = in.readParcelable(Sdk.class.getClassLoader());
        this.survey = in.readParcelable(Survey.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name before its data, so a null part is
        // written as null and read back as null.
        dest.writeParcelable(this.webviews, flags);
        dest.writeParcelable(this.services, flags);
        dest.writeParcelable(this.sdk, flags);
        dest.writeParcelable(this.survey, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
