/*
 * Carries the tag manager script URL between components as a Parcelable, writing and reading its
 * single string field.
 */
package fr.taltanix.enligne.technical.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The catalog's tag manager part: the script that the login widget's pages load.
 */
public class TagCommander implements Parcelable {

    private String scriptUrl;

    public TagCommander() {
    }

    /**
     * Reads back the one string written by writeToParcel. A null URL stays null, because
     * writeString and readString both carry null.
     */
    protected TagCommander(Parcel in) {
        scriptUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scriptUrl);
    }

    public String getScriptUrl() {
        return scriptUrl;
    }

    public static final Creator<TagCommander> CREATOR = new Creator<TagCommander>() {
        @Override
        public TagCommander createFromParcel(Parcel in) {
            return new TagCommander(in);
        }

        @Override
        public TagCommander[] newArray(int size) {
            return new TagCommander[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
