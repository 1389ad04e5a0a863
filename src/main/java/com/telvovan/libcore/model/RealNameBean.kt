/*
 * Holds a user's real-name status, mobile and user id, and flattens them into a Parcel for passing
 * between Android components.
 */
package com.telvovan.libcore.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Description :RealNameBean
 */
data class RealNameBean(val authStatus: Boolean,//false--未认证 true--已认证
                        var mobile: String,//手机号
                        val userId: String) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RealNameBean> {
        override fun createFromParcel(parcel: Parcel) = RealNameBean(parcel)

        override fun newArray(size: Int): Array<RealNameBean?> = arrayOfNulls(size)
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side mismatches
     * values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as one byte, 1 or 0; any nonzero byte reads back as true.
        parcel.writeByte(if (authStatus) 1 else 0)
        parcel.writeString(mobile)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
