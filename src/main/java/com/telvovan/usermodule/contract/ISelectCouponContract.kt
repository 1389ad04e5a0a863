/*
 * Contract for choosing a coupon: request coupons for a product spec and count, filtered by an Int
 * availability status.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.CouponDetailVo

interface ISelectCouponContract {
    interface SelectCouponView : IBaseView {
        fun getCouponListSuccess(lists: List<CouponDetailVo>?)
        fun getCouponListFailed()
    }

    interface SelectCouponPresenter {
        /**
         * Spec code and count are passed as strings.
         */
        fun reqCouponList(productSpecCode: String, productSpecCount: String, availableStatus: Int)
    }
}
