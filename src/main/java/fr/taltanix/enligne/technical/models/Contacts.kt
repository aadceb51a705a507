/*
 * Wraps an optional customer service phone number in a Parcelable data class. writeToParcel writes
 * the single nullable string, the Parcel constructor reads it back, and createFromParcel delegates
 * to that constructor.
 */
package fr.taltanix.enligne.technical.models

import android.os.Parcel
import android.os.Parcelable

data class Contacts(var customerServicePhoneNumber: String? = null): Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerServicePhoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contacts> {
        override fun createFromParcel(parcel: Parcel): Contacts {
            return Contacts(parcel)
        }

        override fun newArray(size: Int): Array<Contacts?> {
            return arrayOfNulls(size)
        }
    }

}
