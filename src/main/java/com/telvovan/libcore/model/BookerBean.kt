/*
 * Guest record that Android can pass through a Parcel; the CREATOR companion rebuilds it through
 * the Parcel constructor.
 */
package com.telvovan.libcore.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 预定人信息
 */
data class BookerBean(
    val id: Long?,
    var guestName: String,
    var idNumber: String,
    var mobile: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue is used for id so a
     * null id round-trips.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * This order must match the Parcel constructor; writeValue tags id so that null is preserved.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(guestName)
        parcel.writeString(idNumber)
        parcel.writeString(mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookerBean> {
        override fun createFromParcel(parcel: Parcel): BookerBean {
            return BookerBean(parcel)
        }

        override fun newArray(size: Int): Array<BookerBean?> {
            return arrayOfNulls(size)
        }
    }
}
