package fr.taltanix.modules.utils.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of Parcelable objects so it can be passed from one activity to another
 * To use it:
 * - Initialize a ParcelableList object
 * - Save the list into this object using setList()
 * - Put your object using a bundle and putParcelable() method
 */
public class ParcelableList implements Parcelable {

    private List<? extends Parcelable> list;

    public ParcelableList() {
    }

    /**
     * Reads back what writeToParcel wrote. A length of 0 means nothing else was written, so list
     * stays null.
     */
    protected ParcelableList(Parcel in) {
        int len = in.readInt();
        if (len > 0) {
            // The class loader comes from the first element's class. All elements are assumed to
            // share that loader.
            Class<?> type = (Class<?>) in.readSerializable();

            list = new ArrayList<>(len);

            in.readList(list, type.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null or empty list is written as a length of 0 only, which the reader takes as no
        // list.
        if (list != null && !list.isEmpty()) {
            dest.writeInt(list.size());
            // Only the first element's class is recorded, for use as the class loader on the
            // reading side.
            dest.writeSerializable(list.get(0).getClass());
            dest.writeList(list);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<ParcelableList> CREATOR = new Parcelable.Creator<ParcelableList>() {
        @Override
        public ParcelableList createFromParcel(Parcel source) {
            return parseList(source);
        }

        @Override
        public ParcelableList[] newArray(int size) {
            return newListArray(size);
        }

        public ParcelableList parseList(Parcel source) {
            return new ParcelableList(source);
        }

        public ParcelableList[] newListArray(int size) {
            return new ParcelableList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /* Setter - getter */

    public List<? extends Parcelable> getList() {
        return list;
    }

    public void setList(List<? extends Parcelable> list) {
        this.list = list;
    }
}
