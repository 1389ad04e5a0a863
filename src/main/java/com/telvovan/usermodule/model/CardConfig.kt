package com.telvovan.usermodule.model

/**
 * 维世卡配置
 */
data class CardConfig(
        /**
         * 设计卡片费用
         */
        val design_card_num: Double,
        /**
         * 设计卡片用户名费用
         */
        val design_name: Double,
        /**
         * 补办卡费用
         */
        val replacement_price: Double,
        /**
         * 随机卡费用
         */
        val random_card_price: Double
)
