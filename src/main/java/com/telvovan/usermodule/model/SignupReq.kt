package com.telvovan.usermodule.model

// 类描述：注册账号需要的参数实体
data class SignupReq(
        val passWord: String,
        val mobile: String,
        val appType: String = "android"
)
