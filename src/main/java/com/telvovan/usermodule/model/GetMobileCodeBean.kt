/*
 * Pairs an account string with an image code in one immutable value.
 */
package com.telvovan.usermodule.model

data class GetMobileCodeBean(
		val account: String,//手机号
		val imgCode: String//图形验证码
)
