/*
 * Parcelable content of the dark result page. writeToParcel writes the six fields in declaration
 * order, and the Parcel constructor reads them back in that same order, so any change to one must
 * be mirrored in the other.
 */
package com.telvovan.usermodule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 结果提示页面(深色)的内容
 * [resultResId] 结果图片的level，大于0时生效
 * [isNeedFinishSelf] 3秒后自动关闭
 * [isNeedGotoMain] 关闭时回到首页
 */
data class ResultTipBean(
        val titleStr: String? = null,
        val resultResId: Int? = 0,
        val topTipStr: String? = null,
        val isNeedFinishSelf: Boolean = false,
        val bottomTipStr: String? = null,
        val isNeedGotoMain: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readString(),
            parcel.readInt() == 1)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleStr)
        // A null resultResId is written as 0 and therefore comes back as 0, not null.
        parcel.writeInt(resultResId ?: 0)
        parcel.writeString(topTipStr)
        parcel.writeInt(if (isNeedFinishSelf) 1 else 0)
        parcel.writeString(bottomTipStr)
        parcel.writeInt(if (isNeedGotoMain) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the creator through this static CREATOR field when it rebuilds the bean from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ResultTipBean> {
        override fun createFromParcel(parcel: Parcel): ResultTipBean = ResultTipBean(parcel)

        override fun newArray(size: Int): Array<ResultTipBean?> = arrayOfNulls(size)
    }
}
