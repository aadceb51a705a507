/*
 * Stores a major, minor and patch version triple with zero defaults and makes it Parcelable. The
 * Parcel constructor starts from zeros and reads the three ints in the order writeToParcel writes
 * them, so the two must change together.
 */
package fr.taltanix.enligne.technical.models

import android.os.Parcel
import android.os.Parcelable

data class OSVersion(var major: Int = 0, var minor: Int = 0, var patch: Int = 0) : Parcelable {
    constructor(parcel: Parcel) : this() {
        major = parcel.readInt()
        minor = parcel.readInt()
        patch = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(major)
        parcel.writeInt(minor)
        parcel.writeInt(patch)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OSVersion> {
        override fun createFromParcel(parcel: Parcel): OSVersion {
            return OSVersion(parcel)
        }

        override fun newArray(size: Int): Array<OSVersion?> {
            return arrayOfNulls(size)
        }
    }

}
