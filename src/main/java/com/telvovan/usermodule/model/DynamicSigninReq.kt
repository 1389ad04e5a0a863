/*
 * Sign-in request with mobile and SMS code; appType defaults to "android", so callers may omit it.
 */
package com.telvovan.usermodule.model

data class DynamicSigninReq(
    val appType: String = "android",
    val smsCode: String,
    val mobile: String
)
