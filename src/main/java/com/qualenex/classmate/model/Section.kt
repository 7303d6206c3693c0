/*
 * Holds a section's nullable fields and copies them to and from a Parcel. writeToParcel and the
 * Parcel constructor must use the same field order.
 */
package com.qualenex.classmate.model

import android.os.Parcel
import android.os.Parcelable

data class Section(
        var id: Int?,
        var name: String?,
        var yearStart: String?,
        var yearEnd: String?,
        var level: String?,
        var degree: String?,
        var schoolId: Int?,
        var userId: Int?
) : Parcelable {

    /**
     * Must read in writeToParcel's order; readValue with as? Int turns a stored null back into
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Unlike writeInt, writeValue also records a null Int.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(yearStart)
        parcel.writeString(yearEnd)
        parcel.writeString(level)
        parcel.writeString(degree)
        parcel.writeValue(schoolId)
        parcel.writeValue(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it as the class's static CREATOR field when recreating a
     * Section.
     */
    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            return Section(parcel)
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }
}
