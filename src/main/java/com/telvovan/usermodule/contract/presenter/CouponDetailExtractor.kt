/*
 * Maps a coupon query response to the list of CouponDetailVo held in its data field, as an RxJava
 * Func1.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.CouponDetailResBean
import com.telvovan.usermodule.model.CouponDetailVo
import rx.functions.Func1

internal class CouponDetailExtractor : Func1<CouponDetailResBean, List<CouponDetailVo>> {
    
    override fun call(couponDetailResBean: CouponDetailResBean): List<CouponDetailVo> {
        return extractData(couponDetailResBean)
    }
    
    fun extractData(couponDetailResBean: CouponDetailResBean): List<CouponDetailVo> {
        return couponDetailResBean.data
    }
    
    companion object {
        
        /**
         * queryAvailableCouponList maps with this instance, which is why its Any-typed subscriber
         * can cast onNext values back to this list.
         */
        val instance = CouponDetailExtractor()
    }
}
