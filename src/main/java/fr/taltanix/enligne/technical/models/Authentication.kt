/*
 * Holds three integer interval settings and makes them Parcelable so they can travel in Android
 * Bundles and Intents. writeToParcel and the Parcel constructor must keep the same order:
 * getUserInterval, refreshPurseInterval, keepAliveInterval.
 */
package fr.taltanix.enligne.technical.models

import android.os.Parcel
import android.os.Parcelable

data class Authentication(var getUserInterval: Int = 0,
                          var refreshPurseInterval: Int = 0,
                          var keepAliveInterval: Int = 0): Parcelable {
    /**
     * Reads the values by position, so reordering these reads without matching writeToParcel would
     * swap the intervals silently.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(getUserInterval)
        parcel.writeInt(refreshPurseInterval)
        parcel.writeInt(keepAliveInterval)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Authentication> {
        override fun createFromParcel(parcel: Parcel): Authentication {
            return Authentication(parcel)
        }

        override fun newArray(size: Int): Array<Authentication?> {
            return arrayOfNulls(size)
        }
    }

}
