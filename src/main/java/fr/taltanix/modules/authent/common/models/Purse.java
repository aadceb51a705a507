/*
 * Wraps one mutable int amount that can be parcelled and printed as a small JSON object.
 */
package fr.taltanix.modules.authent.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Purse implements Parcelable {

    protected int value;

    public Purse(int initialValue) {
        this.value = initialValue;
    }

    /**
     * Reads back the single int that writeToParcel writes.
     */
    protected Purse(Parcel in) {
        value = in.readInt();
    }

    public static final Creator<Purse> CREATOR = new Creator<Purse>() {
        @Override
        public Purse createFromParcel(Parcel in) {
            return new Purse(in);
        }

        @Override
        public Purse[] newArray(int size) {
            return new Purse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    @Override
    public String toString(){
       // For value 42 this yields {"value" : 42}, which is valid JSON because the int needs no
       // quoting.
       return "{\"value\" : "+value+"}";
    }

    public void setValue(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
