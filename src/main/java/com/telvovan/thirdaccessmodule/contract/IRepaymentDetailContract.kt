/*
 * Presenter and view interfaces for a repayment detail screen. The presenter loads a limit bank
 * for a uid, repayment detail by uid, loanno and pid, and the amount to repay for payItems. Only
 * the amount query has a failure callback, whose ApiException may be null.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.libcore.base.IBaseView
import com.telvovan.thirdaccessmodule.model.BankBean
import com.telvovan.thirdaccessmodule.model.RepayDetailBean
import com.telvovan.thirdaccessmodule.model.RepayMoneyBean

interface IRepaymentDetailContract {
    interface IRepaymentDetailView : IBaseView {
        fun getLimitBankSuccess(bankBean: BankBean)
        fun getRepaymentDetailSuccess(repayDetailBean: RepayDetailBean)
        fun getRepayMoneySuccess(repayMoneyBean: RepayMoneyBean)
        fun getRepayMoneyFailed(error: ApiException?)
    }

    interface IRepaymentDetailPresenter {
        fun getLimitBank(uid: String?)
        fun getRepaymentDetail(uid: String?, loanno: String?, pid: Long)
        fun queryRepayMoney(uid: String?, payItems: String?)
    }
}
