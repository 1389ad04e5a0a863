package com.telvovan.usermodule.model

import java.io.Serializable

/**
 * @description 会员卡状态
 */
class UserMembershipVO(
        var needUpgrade: Int,
        var expireTime: String,
        var referCode: String,
        var memberIcon: String,
        var memberShip: Int,
        var memberType: Int
) : Serializable
