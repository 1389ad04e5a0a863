/*
 * Parcelable content of the white result page, sent as six values in a fixed order: isSuccess,
 * title, image level, top tip, isGotoMain and bottom text, with each Boolean as 1 or 0. The
 * constructor and writeToParcel must keep that order in step.
 */
package com.telvovan.usermodule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 结果提示页面(白色)的内容
 * [isSuccess] 是否成功
 * [resultResId] 结果图片的level，大于0时生效
 * [isGotoMain] 关闭时回到首页
 * [bottomStr] 倒计时后的文字，null为空
 */
class ResultWhiteTipBean(
        val isSuccess: Boolean,
        val titleStr: String?,
        val resultResId: Int?,
        val topTipStr: String?,
        val isGotoMain: Boolean,
        bottomStr: String?
) : Parcelable {
    /**
     * A null bottomStr is replaced at construction, so the property is never null and always
     * writes a string.
     */
    val bottomStr: String = bottomStr ?: ""

    constructor(parcel: Parcel) : this(
            parcel.readInt() == 1,
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() == 1,
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSuccess) 1 else 0)
        parcel.writeString(titleStr)
        // A null resultResId is written as 0, so the rebuilt bean holds 0.
        parcel.writeInt(resultResId ?: 0)
        parcel.writeString(topTipStr)
        parcel.writeInt(if (isGotoMain) 1 else 0)
        parcel.writeString(bottomStr)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResultWhiteTipBean> {
        override fun createFromParcel(parcel: Parcel): ResultWhiteTipBean = ResultWhiteTipBean(parcel)

        override fun newArray(size: Int): Array<ResultWhiteTipBean?> = arrayOfNulls(size)
    }
}
