/*
 * Fetches a user's limit bank, repay amount and repayment detail from IThirdModuleServerApi and
 * hands each response's data to the matching success callback on the repayment detail view. Every
 * request takes the same path: create the service, compose ApplyManager.applyLoadingForR with the
 * view's context, map the response wrapper to its data field, then subscribe with a
 * BaseProgressSubscriber that is passed to addSubscriptionForR. The CREATE and DESTROY lifecycle
 * events drive attaching and detaching the view.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.thirdaccessmodule.contract.IRepaymentDetailContract
import com.telvovan.thirdaccessmodule.model.BankBean
import com.telvovan.thirdaccessmodule.model.RepayDetailBean
import com.telvovan.thirdaccessmodule.model.RepayMoneyBean
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

class RepaymentDetailPresenterImpl(view: IRepaymentDetailContract.IRepaymentDetailView)
    : BasePresenter<IRepaymentDetailContract.IRepaymentDetailView>(view), IRepaymentDetailContract.IRepaymentDetailPresenter {

    /**
     * Only the success path is overridden here, so errors go to whatever BaseProgressSubscriber
     * does by default.
     */
    override fun getLimitBank(uid: String?) {
        addSubscriptionForR(RetrofitUtils.createService<IThirdModuleServerApi>(IThirdModuleServerApi::class.java)
                .getLimitBank(uid)
                .compose(ApplyManager.applyLoadingForR(bView?.context))
                .map { bankResBean -> bankResBean.data }
                .subscribe(object : BaseProgressSubscriber<BankBean>(bView?.context) {
                    override fun onNext(t: BankBean) {
                        bView?.getLimitBankSuccess(t)
                    }
                }))
    }

    override fun queryRepayMoney(uid: String?, payItems: String?) {
        // Besides the loading transformer, this request also drives the view's own loading
        // indicator, so both onNext and wrong call hideLoading to close it after a success or an
        // API error.
        bView?.showLoading()
        addSubscriptionForR(RetrofitUtils.createService<IThirdModuleServerApi>(IThirdModuleServerApi::class.java)
                .queryRepayMoney(uid, payItems)
                .compose(ApplyManager.applyLoadingForR(bView?.context))
                .map { repayMoneyBean -> repayMoneyBean.data }
                .subscribe(object : BaseProgressSubscriber<RepayMoneyBean>(bView?.context) {
                    override fun onNext(t: RepayMoneyBean) {
                        bView?.getRepayMoneySuccess(t)
                        bView?.hideLoading()
                    }
                    // Replaces the API-error path so the view receives the ApiException, which may
                    // be null, before loading is hidden.
                    override fun wrong(e: ApiException?) {
                        bView?.getRepayMoneyFailed(e)
                        bView?.hideLoading()
                    }
                }))
    }

    /**
     * pid is a non-null Long, unlike uid and loanno, and is sent to the API unchanged.
     */
    override fun getRepaymentDetail(uid: String?, loanno: String?, pid: Long) {
        addSubscriptionForR(RetrofitUtils.createService<IThirdModuleServerApi>(IThirdModuleServerApi::class.java)
                .getRepaymentDetail(uid, loanno, pid)
                .compose(ApplyManager.applyLoadingForR(bView?.context))
                .map { repayDetailResBean -> repayDetailResBean.data }
                .subscribe(object : BaseProgressSubscriber<RepayDetailBean>(bView?.context) {
                    override fun onNext(t: RepayDetailBean) {
                        bView?.getRepaymentDetailSuccess(t)
                    }
                }))
    }

    @Suppress("unused")
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @Suppress("unused")
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // onUnsubscribe runs while the view is still attached, and detachView comes last.
        onUnsubscribe()
        detachView()
    }
}
