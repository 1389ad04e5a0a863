package com.telvovan.thirdaccessmodule.model

/**
 * Every field is a nullable var with a default, so GolfOrderCreateDo() builds without arguments.
 */
data class GolfOrderCreateDo(
        var reserveTeeTime: String?="",//预约时间
        var reserveName: String?="",//预约用户名
        var reserveRound: Int?=0,//衩数
        var reserveMobile: String?="",//预约手机号码
        var storeId: Long?=0L,//门店id
        var reserveIdCardNo: String?="",//用户身份证号
        var reserveNumber: Int?=0//每洞人数
)
