/*
 * A person detail record in which userId is the only non-null field and realName is the only
 * reassignable one.
 */
package com.telvovan.libcore.model

data class PersonDetailVO(
        val userId: Long,
        val headPic: String?,
        val nickname: String?,//昵称
        val signature: String?,//个性签名
        val cardNO: String?,
        val gender: Int? = null,
        var realName: String?,//真实姓名
        val birthday: String?,//生日
        val area: String?//地区

)
