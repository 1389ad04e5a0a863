package com.telvovan.blackcard.model

import java.io.Serializable

/**
 * @param needPopUp 是否需要弹框
 * @param needRealName 弹框成功后是否需要去实名，0-不需要  1-需要
 */
data class PopUpWindowVO(val imgUrl: String, val redirectUrl: String, val needPopUp: Boolean,
                         val needRealName: Int) : Serializable
