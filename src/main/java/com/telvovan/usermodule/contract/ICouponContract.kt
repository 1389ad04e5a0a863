/*
 * Coupon list contract: the presenter requests one page for a status code, and the view gets the
 * list or a failure.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.CouponDetailVo

interface ICouponContract {
    interface CouponPresenter {
        /**
         * isRefresh is passed back in getCouponListSuccess so the view can tell a refresh from an
         * appended page.
         */
        fun reqCouponList(isRefresh: Boolean, status: Int, page: Int)
    }

    interface CouponView : IBaseView {
        fun getCouponListSuccess(isRefresh: Boolean, couponList: List<CouponDetailVo>)
        fun getCouponListFailed()
    }
}
