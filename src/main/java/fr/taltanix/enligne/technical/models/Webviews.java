/*
 * Carries three string settings as a Parcelable, with a getter and a setter for each. Writing to a
 * parcel and reading from it walk the fields in the same order, so values survive transfer between
 * Android components.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Webviews implements Parcelable {

    private String subscribe;
    private String authentication;
    private String basket;

    public Webviews() {

    }

    /**
     * Reads subscribe, authentication and basket in the order writeToParcel writes them; both
     * methods must change together, or values land in the wrong field.
     */
    protected Webviews(Parcel in) {
        subscribe = in.readString();
        authentication = in.readString();
        basket = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild Webviews instances and arrays from a Parcel.
     */
    public static final Creator<Webviews> CREATOR = new Creator<Webviews>() {
        @Override
        public Webviews createFromParcel(Parcel in) {
            return new Webviews(in);
        }

        @Override
        public Webviews[] newArray(int size) {
            return new Webviews[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subscribe);
        dest.writeString(authentication);
        dest.writeString(basket);
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getBasket() {
        return basket;
    }

    public void setBasket(String basket) {
        this.basket = basket;
    }
}
