/*
 * Carries two optional URLs, a widget one and a stat one, and makes them Parcelable. Both strings
 * are written and read in the same order, and a null survives the round trip.
 */
package fr.taltanix.enligne.technical.models

import android.os.Parcel
import android.os.Parcelable

data class Betradar(
    var widgetUrl: String? = null,
    var statUrl: String? = null): Parcelable {
    /**
     * Starts from the null defaults, then overwrites both fields in write order.
     */
    constructor(parcel: Parcel) : this() {
        widgetUrl = parcel.readString()
        statUrl = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(widgetUrl)
        parcel.writeString(statUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Betradar> {
        override fun createFromParcel(parcel: Parcel): Betradar {
            return Betradar(parcel)
        }

        override fun newArray(size: Int): Array<Betradar?> {
            return arrayOfNulls(size)
        }
    }

}
