/*
 * Immutable data holder for one user coupon: its name and code, discount or reduction amounts,
 * spend limits, availability, usage status and validity window. Each monetary or discount number
 * has a matching String field that holds its display text, so the two can differ in format. The
 * companion constants list the integer codes for privilegeTypeLimit, preferentialType,
 * availableStatus and couponStatus. Being a data class, equality and copy cover every constructor
 * field, including the display strings.
 */
package com.telvovan.usermodule.model

data class CouponDetailVo(
        /**
         * 用户优惠券ID
         */
        val id: Long,
        /**
         * 优惠券名称
         */
        val couponName: String,
        /**
         * 体验金标示  (0:非体验金)
         */
        val privilegeTypeLimit: Int,
        /**
         * 优惠标签  可能为null
         */
        val privilegeCodeLimit: String?,
        /**
         * 折扣
         */
        val couponDiscount: Double,
        /**
         * 折扣显示内容
         */
        val couponDiscountStr: String,
        /**
         * 是否可用 ( 1:可用 0：不可用)
         */
        val availableStatus: Int,
        /**
         * 优惠券类型
         */
        val preferentialType: Int,
        /**
         * 优惠金额
         */
        val deductionAmount: Double,
        /**
         * 优惠金额显示内容
         */
        val deductionAmountStr: String,
        /**
         * 限制项目金额
         */
        val preferentialLimit: Double,
        /**
         * 限制项目金额显示内容
         */
        val preferentialLimitStr: String,
        /**
         * 状态  （0：未使用  1 已使用  2 已过期）
         */
        val couponStatus: Int,
        /**
         * 描述
         */
        val couponDesc: String,
        /**
         * 有效期开始时间
         */
        val validStartDate: String,
        /**
         * 有效期结束日期
         */
        val validEndDate: String,
        /**
         * 有效天数
         */
        val validDays: Int,
        /**
         * 支付金额显示内容
         */
        val payAmountStr: String,
        /**
         * 优惠限制
         */
        val preferentialAmount: Double,
        /**
         * 优惠限制内容
         */
        val preferentialAmountStr: String,

        /**
         * 优惠卷编号
         */
        val couponCode: String
){
    /**
     * Shared integer codes for the Int status fields; the fields themselves stay plain Int, so
     * other values are not rejected.
     */
    companion object {
        const val COUPON_PRIVILEGE_TYPE_UNLIMIT = 0//非限制
        const val COUPON_PRIVILEGE_TYPE_EXCLUSIVE = 1//专享
        const val COUPON_PRIVILEGE_TYPE_EXPERIENCE = 2//体验金

        /**
         * Codes for preferentialType.
         */
        const val COUPON_TYPE_DISCOUNT = 1//折扣券
        const val COUPON_TYPE_REDUCE = 2//满减券

        /**
         * Codes for availableStatus, which is kept apart from couponStatus.
         */
        const val COUPON_AVAILABLE_DISABLE = 0//不可用
        const val COUPON_AVAILABLE_ABLE = 1//可用


        /**
         * Codes for couponStatus.
         */
        const val COUPON_STATUS_UNUSED = 0//未使用
        const val COUPON_STATUS_USED = 1//已使用
        const val COUPON_STATUS_EXPIRED = 2//已过期
    }

}
