/*
 * Holds a student's nullable fields and builds the photo's full URL from Constants.IMAGE_URL_BASE.
 * It copies the fields through a Parcel in one fixed order shared by writeToParcel and the Parcel
 * constructor.
 */
package com.qualenex.classmate.model

import android.os.Parcel
import android.os.Parcelable

import com.qualenex.classmate.utils.Constants

data class Student(
        var id: Int?,
        var firstname: String?,
        var lastname: String?,
        var middlename: String?,
        var photo: String?,
        var schoolId: Int?,
        var sectionId: Int?,
        var userId: Int?
) : Parcelable {
    /**
     * Appends photo to IMAGE_URL_BASE, as School.logoUrl does for the logo.
     */
    val photoUrl: String
        get() {
            // Computed on each read, so it follows later changes to photo; a null photo yields the
            // base followed by the text null.
            return Constants.IMAGE_URL_BASE + photo
        }

    /**
     * Reads the eight values in writeToParcel's order; the four Int fields go through readValue so
     * that a null survives.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(middlename)
        parcel.writeString(photo)
        parcel.writeValue(schoolId)
        parcel.writeValue(sectionId)
        parcel.writeValue(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<Student> {
        override fun createFromParcel(parcel: Parcel): Student {
            return Student(parcel)
        }

        override fun newArray(size: Int): Array<Student?> {
            return arrayOfNulls(size)
        }
    }
}
