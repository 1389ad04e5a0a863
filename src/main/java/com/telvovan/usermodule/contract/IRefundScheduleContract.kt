/*
 * Contract for the refund progress screen: request progress by order type and order id, then
 * receive a RefundBean.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.RefundBean

interface IRefundScheduleContract {
    interface IRefundScheduleView : IBaseView {
        fun getRefundSchedule(refundBean: RefundBean)
    }
    interface IRefundSchedulePresenterImpl {
        fun reqRefundProgress(orderType: Int, orderId: Long)
    }
}
