/*
 * Event that wraps a selected coupon; receivers must handle a null coupon.
 */
package com.telvovan.usermodule.model

class CouponSelectEvent(val couponDetailVo: CouponDetailVo?)
