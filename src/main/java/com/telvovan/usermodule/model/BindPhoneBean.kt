/*
 * Holds mobile number, password and SMS token together as one value.
 */
package com.telvovan.usermodule.model

data class BindPhoneBean(
    val mobile:String,
    val password:String,
    val smsToken:String
)
