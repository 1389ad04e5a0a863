/*
 * Holds a Gson-mapped response with link, share and WeChat program fields, and each property's
 * JSON key is set by @SerializedName.
 */
package com.telvovan.blackcard

import com.google.gson.annotations.SerializedName

/**
 * All properties are private, so no public getters exist for them.
 */
data class InvestSucessBean(
        @SerializedName("isWxprogram")
        private val isWxprogram: Int,

        @SerializedName("linkPic")
        private val linkPic: String,

        @SerializedName("linkSwitch")
        private val linkSwitch: Int,

        @SerializedName("linkUrl")
        private val linkUrl: String,

        @SerializedName("sharePic")
        private val sharePic: String,

        @SerializedName("shareTitle")
        private val shareTitle: String,

        @SerializedName("wxProgramId")
        private val wxProgramId: String,

        @SerializedName("wxProgramUrl")
        private val wxProgramUrl: String)
