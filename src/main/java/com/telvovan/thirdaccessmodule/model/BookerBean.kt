/*
 * Booker record made Parcelable by hand: writeToParcel writes the fields, the parcel constructor
 * reads them back, and CREATOR builds instances from a parcel.
 */
package com.telvovan.thirdaccessmodule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 订票人
 */
data class BookerBean(
        val id :Long,
        val createTime: String,
        var name: String,
        var idCard: String,
        var phone: String
):Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The long id goes first, then four strings; the parcel constructor depends on this order.
        parcel.writeLong(id)
        parcel.writeString(createTime)
        parcel.writeString(name)
        parcel.writeString(idCard)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static CREATOR field Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<BookerBean> {
        override fun createFromParcel(parcel: Parcel): BookerBean {
            return BookerBean(parcel)
        }

        override fun newArray(size: Int): Array<BookerBean?> {
            return arrayOfNulls(size)
        }
    }

}
