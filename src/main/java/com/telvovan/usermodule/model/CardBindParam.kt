package com.telvovan.usermodule.model

/**
 * 绑卡参数
 */
data class CardBindParam(val passWord: String, val cardNo: String)
