/*
 * Parcelable carrier for a service's three resource ids: label, icon and link. writeToParcel
 * writes them in that order, and the Parcel constructor, reached through CREATOR, reads them back
 * in the same order.
 */
package fr.taltanix.modules.core.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper for services (defined in resources)
 */
public class ServiceModel implements Parcelable {


    /**
     * Properties
     */
    private final Integer label;
    private final Integer icon;
    private final Integer link;

    /**
     * Parcelable implementation
     */
    protected ServiceModel(Parcel in) {
        // Read order must match the write order in writeToParcel; because all three fields are
        // Integers, swapping two lines would put ids in the wrong fields without any error.
        label = (Integer) in.readValue(Integer.class.getClassLoader());
        icon = (Integer) in.readValue(Integer.class.getClassLoader());
        link = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ServiceModel> CREATOR = new Creator<ServiceModel>() {
        @Override
        public ServiceModel createFromParcel(Parcel in) {
            return new ServiceModel(in);
        }

        @Override
        public ServiceModel[] newArray(int size) {
            return new ServiceModel[size];
        }
    };


    /**
     * Constructor
     */
    public ServiceModel(Integer label, Integer icon, Integer link) {
        this.label = label;
        this.icon = icon;
        this.link = link;
    }

    public Integer getLabel() {
        return label;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // writeValue accepts null, so a missing id comes back as null.
        dest.writeValue(label);
        dest.writeValue(icon);
        dest.writeValue(link);
    }
}
