/*
 * Carries the fields for a custom tour order request (trip length, start date, party size, contact
 * details, destination, remarks and per-person budget) as one immutable value.
 */
package com.telvovan.libcore.model

data class CustomTourOrderParam(
        val touristDay: Int, //旅行天数
        val beginDate: String, //出行日期
        val touristNumber: Int, //出行人数
        val contactName: String,
        val departureCity: String,
        val preferContactTime: String, //方便联系时间
        val destination: String,
        val orderRemark: String,
        val contactPhone: String ,
        val personBudget: Double //人均预算
)
