/*
 * Holds one delivery address and makes it Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in that same order. CREATOR routes createFromParcel to that constructor. The
 * write and read sequences must stay aligned whenever a field is added or moved.
 */
package com.telvovan.libcore.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 收货地址
 */
data class DeliveryAddressVO(
        var id: Int,
        var createTime: String,
        var isDefault: Int,
        var receiveMobile: String,
        var receiveName: String,
        var receiveAddress: String,
        var isDeleted: Int,
        var isShowForSelect: Boolean = false,
        val locateAddress: String,
        val latitude: String,
        val longitude: String,
        val receiveCity: String,
        val receiveArea: String,
        val detailAddress: String) : Parcelable {

    /**
     * Each readString result is asserted non-null, which matches the non-null String fields that
     * writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(createTime)
        parcel.writeInt(isDefault)
        parcel.writeString(receiveMobile)
        parcel.writeString(receiveName)
        parcel.writeString(receiveAddress)
        parcel.writeInt(isDeleted)
        // The Boolean travels as one byte: true writes 1 and false writes 0, and the reader treats
        // any non-zero byte as true.
        parcel.writeByte(if (isShowForSelect) 1 else 0)
        parcel.writeString(locateAddress)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(receiveCity)
        parcel.writeString(receiveArea)
        parcel.writeString(detailAddress)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAddressVO> {
        override fun createFromParcel(parcel: Parcel): DeliveryAddressVO {
            return DeliveryAddressVO(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryAddressVO?> {
            return arrayOfNulls(size)
        }
    }


}
