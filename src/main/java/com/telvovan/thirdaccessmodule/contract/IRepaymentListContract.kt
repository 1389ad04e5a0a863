/*
 * Paged presenter and view interfaces for RepaymentRecord entries requested by uid. isRefresh
 * appears on both the request and the success callback, and a failure reports no details.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.RepaymentRecord

interface IRepaymentListContract {
    interface IRepaymentListView : IBaseView {
        fun getListSuccess(isRefresh: Boolean, list: List<RepaymentRecord>?)
        fun getListFailed()
    }
    interface IRepaymentListPresenter{
        fun getRepaymentList(isRefresh:Boolean, page: Int, uid: String?)
    }
}
