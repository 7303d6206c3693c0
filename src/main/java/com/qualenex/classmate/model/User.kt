/*
 * Holds a user's nullable fields and copies all six through a Parcel in one fixed order.
 */
package com.qualenex.classmate.model

import android.os.Parcel
import android.os.Parcelable

/**
 * apiKey defaults to null, so a User can be built from the first five values alone.
 */
data class User(
        var id: Int?,
        var uid: String?,
        var name: String?,
        var email: String?,
        var avatar: String?,
        var apiKey: String? = null
) : Parcelable {

    /**
     * Reads id with readValue, so a null id survives, then reads five strings in writeToParcel's
     * order.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(uid)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(avatar)
        // apiKey is written last, matching the last read in the Parcel constructor.
        parcel.writeString(apiKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
