/*
 * Paged presenter and view interfaces for ChangeRecordBean entries filtered by uid and loanNo. The
 * request and the success callback both take an isRefresh flag, and a failure reports no details.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.ChangeRecordBean

interface IChangeRecordListContract {

    interface IChangeRecordListView : IBaseView {

        fun getRecordListSuccess(isRefresh: Boolean, list: MutableList<ChangeRecordBean>?)

        fun getRecordListFailed()
    }


    interface IChangeRecordListPresenterImpl {
        fun getChangeRecordList(isRefresh: Boolean, page: Int, uid: String?, loanNo: String?)
    }


}
