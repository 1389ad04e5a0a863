/*
 * Requires cardNoOrPhoneNo and password; imgCode is optional and appType defaults to "android".
 */
package com.telvovan.msgcentermodule.net

data class SigninReq(val cardNoOrPhoneNo: String, val password: String, val imgCode: String? = null,
                     val appType: String = "android")
