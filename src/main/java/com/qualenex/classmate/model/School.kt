/*
 * School record passed between Android components as a Parcelable. The parcel constructor must
 * read the fields in the same order, and with the same calls, that writeToParcel uses.
 */
package com.qualenex.classmate.model

import android.os.Parcel
import android.os.Parcelable

import com.qualenex.classmate.utils.Constants

data class School(
        var id: Int?,
        var name: String?,
        var year: String?,
        var region: String?,
        var city: String?,
        var logo: String?,
        var country: String?,
        var userId: Int?,
        var userName: String?,
        var userAvatar: String?

) : Parcelable {
    /**
     * Recomputed on each read by appending logo to Constants.IMAGE_URL_BASE with no separator
     * added.
     */
    val logoUrl: String
        get() {
            return Constants.IMAGE_URL_BASE + logo
        }

    /**
     * readValue pairs with writeValue, so a null id or userId comes back as null instead of 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(year)
        parcel.writeString(region)
        parcel.writeString(city)
        parcel.writeString(logo)
        parcel.writeString(country)
        parcel.writeValue(userId)
        parcel.writeString(userName)
        parcel.writeString(userAvatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for the Android framework to rebuild a School from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<School> {
        override fun createFromParcel(parcel: Parcel): School {
            return School(parcel)
        }

        override fun newArray(size: Int): Array<School?> {
            return arrayOfNulls(size)
        }
    }

}
