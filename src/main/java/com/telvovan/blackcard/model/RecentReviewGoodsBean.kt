package com.telvovan.blackcard.model

/**
 * 最近浏览的实体类
 */
data class RecentReviewGoodsBean(
        val goodsImg: String,
        val goodsName: String,
        val goodsDesc: String,
        val goodsPrice: String
)
