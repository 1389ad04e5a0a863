package com.telvovan.usermodule.model

// 类描述：注册后的返回值
data class SignupRes(
        val userId: Long,
        var uToken: String
)
