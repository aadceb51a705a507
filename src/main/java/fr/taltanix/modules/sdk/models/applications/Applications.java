/*
 * Wraps the list of Application entries so the whole list can be deserialised as one object and
 * passed on as a Parcelable. The list is parcelled through Application.CREATOR, so each element
 * uses Application's own field order.
 */
package fr.taltanix.modules.sdk.models.applications;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * POJO de la liste des applications
 */
public class Applications implements Parcelable {

    private List<Application> apps;

    public Applications() {
    }

    /**
     * createTypedArrayList mirrors writeTypedList below, so a list written as null comes back as
     * null rather than as an empty list.
     */
    protected Applications(Parcel in) {
        this.apps = in.createTypedArrayList(Application.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.apps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Applications> CREATOR = new Creator<Applications>() {
        @Override
        public Applications createFromParcel(Parcel in) {
            return new Applications(in);
        }

        @Override
        public Applications[] newArray(int size) {
            return new Applications[size];
        }
    };

    // **************************************
    // Getteurs et Setteurs
    // **************************************

    public List<Application> getApps() {
        return this.apps;
    }

    public void setApps(List<Application> apps) {
        this.apps = apps;
    }
}
