/*
 * Holds one orderable package's display text, image and two prices as read-only values.
 */
package com.telvovan.thirdaccessmodule.model

data class FlowersOrderBean(
        val id: Long,
        val packageName: String,  //针对某套餐下单
        val packageImg: String,     //头像
        val ruleDesc: String, //限制
        val currentPrice: Double,   //现价
        val normalPrice:Double, //  原价
        val detectionDesc: String  // 检测内容
)
