/*
 * Bank record as listed by the server; the companion also holds two string constants named for
 * WeChat and Alipay apps.
 */
package com.telvovan.usermodule.model

data class Bank(
    val id: Int,
    val unitedBankCode: Int,
    val sort: Int,
    val status: String,
    val bankName: String,
    val abbreviation: String,
    val bankCode: String
) {
    companion object {
        const val WECHAT_APP = "WECHAT_APP"
        const val ALIPAY_APP = "ALIPAY_APP"
    }
}
