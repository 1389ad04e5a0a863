package com.telvovan.usermodule.model

/**
 * 账户名
 * 密码
 * [imgCode]图片验证码,需要的时候传入
 * [appType] 设备类型
 * [smsCode] 验证码
 * [terminalNo] 设备唯一标识
 */
data class SigninReq(
        val cardNoOrPhoneNo: String,
        val password: String,

        val imgCode: String? = null,
        val appType: String? = "android",
        val smsCode:String? = null,
        val terminalNo:String? = null
)
