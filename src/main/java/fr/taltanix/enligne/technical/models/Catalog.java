/*
 * Root of the app configuration tree: a Parcelable that nests General, Webviews, Services, Rules,
 * Accengage, Features, Providers, Adjust, TagCommander, Rating, Authentication and Contacts
 * sections and exposes each one through a getter. Each section is itself Parcelable. It is written
 * with writeParcelable and restored with readParcelable using that section's own class loader.
 * Because of this, the order in writeToParcel and the order in the Parcel constructor must stay
 * identical.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Catalog implements Parcelable {

    private General general;
    private Webviews webviews;
    private Services services;
    private Stores stores;
    private Rules rules;
    private Accengage accengage;
    private Features features;
    private Providers providers;
    private Adjust adjust;
    private TagCommander tagCommander;
    private Rating rating;
    private Authentication authentication;
    private Contacts contacts;

    public Catalog() {
    }

    /**
     * Reads the sections in exactly the sequence writeToParcel uses. A new section must go in at
     * the same position in both methods, or every later section would be read from the wrong
     * bytes.
     */
    protected Catalog(Parcel in) {
        general = in.readParcelable(General.class.getClassLoader());
        webviews = in.readParcelable(Webviews.class.getClassLoader());
        services = in.readParcelable(Services.class.getClassLoader());
        rules = in.readParcelable(Rules.class.getClassLoader());
        accengage = in.readParcelable(Accengage.class.getClassLoader());
        features = in.readParcelable(Features.class.getClassLoader());
        providers = in.readParcelable(Providers.class.getClassLoader());
        adjust = in.readParcelable(Adjust.class.getClassLoader());
        tagCommander = in.readParcelable(TagCommander.class.getClassLoader());
        rating = in.readParcelable(Rating.class.getClassLoader());
        authentication = in.readParcelable(Authentication.class.getClassLoader());
        contacts = in.readParcelable(Contacts.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeParcelable records the object's class name before its data so readParcelable
        // can find its CREATOR; a null section is written as null and comes back null.
        dest.writeParcelable(general, flags);
        dest.writeParcelable(webviews, flags);
        dest.writeParcelable(services, flags);
        dest.writeParcelable(rules, flags);
        dest.writeParcelable(accengage, flags);
        dest.writeParcelable(features, flags);
        dest.writeParcelable(providers, flags);
        dest.writeParcelable(adjust, flags);
        dest.writeParcelable(tagCommander, flags);
        dest.writeParcelable(rating, flags);
        dest.writeParcelable(authentication, flags);
        dest.writeParcelable(contacts, flags);
    }

    public General getGeneral() {
        return general;
    }

    public Webviews getWebviews() {
        return webviews;
    }

    public Services getServices() {
        return services;
    }

    public Stores getStores() {
        return stores;
    }

    public Rules getRules() {
        return rules;
    }

    public Accengage getAccengage() {
        return accengage;
    }

    public Features getFeatures() {
        return features;
    }

    public Providers getProviders() {
        return providers;
    }

    public Adjust getAdjust() {
        return adjust;
    }

    public TagCommander getTagCommander() {
        return tagCommander;
    }

    public Rating getRating() {
        return rating;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public Contacts getContacts() {
        return contacts;
    }

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
