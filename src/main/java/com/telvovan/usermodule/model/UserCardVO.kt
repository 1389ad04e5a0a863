/*
 * Holds one user card's data. It is Serializable, so its field types must stay serializable. The
 * integer cardType is matched against the TYPE_ codes in the companion object below.
 */
package com.telvovan.usermodule.model

import java.io.Serializable

// 类描述：用户卡片信息

data class UserCardVO(
        val uid: Int,
        val id: Int,
        val cardNo: String,
        val cardName: String,
        val cardPic: String,
        val familyName: String?,
        val firstName: String?,
        val cardType: Int,
        val activateTime: String,
        val memberShip: Int?
) : Serializable {
    /**
     * Card type codes run from 0 to 4: unactivated, normal, premium, enterprise and experience
     * cards.
     */
    companion object {
        /**
         * 未激活卡
         */
        const val TYPE_REGIST = 0

        /**
         * 普通卡
         */
        const val TYPE_NORMAL = 1

        /**
         * 高级卡
         */
        const val TYPE_HIGH = 2

        /**
         * 企业卡
         */
        const val TYPE_ENTERPRISE = 3

        /**
         * 体验卡
         */
        const val TYPE_EXPERIENCE = 4
    }
}
