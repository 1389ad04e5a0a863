package com.telvovan.usermodule.model

/**
 * 卡类型
 */
data class CardTypeVO(
        /**
         * 卡名称
         */
        val cardName: String,
        /**
         * 卡图标
         */
        val cardIcon: String,
        /**
         * 卡图片
         */
        val cardPics: List<String>,
        /**
         * 卡片类型
         */
        val cardType: Int
)
