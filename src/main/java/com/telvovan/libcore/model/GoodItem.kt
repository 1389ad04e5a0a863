package com.telvovan.libcore.model

import java.io.Serializable

/**
 * 商品实体类
 */
data class GoodItem(
    val cgId: Long,//商品类别id
    val createTime: String,//创建时间
    val gdsId: Long,//商品id
    val gdsName: String,//商品名称
    val id: Long,//加购单id
    val number: Int,//商品数量
    val sftId: Long,//商品套餐或服务id
    val sftName: String,//套餐或服务名称
    val sftPrice: Double,//套餐或服务价格
    val userId: Long,//用户id
    val gdsImageHash:String//商品图片hash
) : Serializable
