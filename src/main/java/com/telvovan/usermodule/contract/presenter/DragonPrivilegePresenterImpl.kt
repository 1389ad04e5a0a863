/*
 * Backs the dragon privilege screen by sending each server request and passing its result or
 * failure to the view. Every method follows the same chain: create a Retrofit service, wrap the
 * call in the loading transformer bound to the view's context, unwrap `data`, and subscribe with a
 * BaseSubscriber registered through addSubscription. The overridden callbacks only forward values
 * to the view. buyPrivilege first checks a static real-name flag on DragonPrivilegeActivity. Both
 * getDragonUrl and buyPrivilege turn the server's real-name error into showRealNameDialog instead
 * of the default error handling.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.HttpConstants
import com.telvovan.libcore.model.RealNameBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseSubscriber
import com.telvovan.libcore.net.base.ErrorResponseException
import com.telvovan.usermodule.contract.IDragonPrivilegeContract
import com.telvovan.usermodule.model.DragonOrderVo
import com.telvovan.usermodule.model.DragonPrivilegePackageVo
import com.telvovan.usermodule.net.IUserModuleServerApi
import com.telvovan.usermodule.ui.activity.DragonPrivilegeActivity

class DragonPrivilegePresenterImpl : BasePresenter<IDragonPrivilegeContract.IDragonPrivilegeView>(), IDragonPrivilegeContract.IDragonPrivilegePresenter {
    /**
     * No onWrong or onError override here, so any failure goes to BaseSubscriber's default
     * handling; the Boolean reaches the view unchanged.
     */
    override fun queryHasGetLTGift() {
        //发请求  查询用户是否已经领取了LT礼包
        addSubscription(RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
            .queryHasGetLTGift()
            .compose(ApplyManager.applyLoading(getView().context))
            .map { it.data }
            .subscribe(object : BaseSubscriber<Boolean>(getView().context) {
                override fun onNext(t: Boolean) {
                    showLTGiftResult(t)
                }

                fun showLTGiftResult(t: Boolean) {
                    //把查询结果告诉页面
                    getView().queryLTGiftResult(t)
                }
            }))
    }

    override fun queryRealNameStatus() {
        addSubscription(
            RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .queryRealNameStatus()
                .compose(ApplyManager.applyLoading(getView().context))
                .map { it.data }
                .subscribe(object : BaseSubscriber<RealNameBean>(getView().context) {
                    override fun onNext(t: RealNameBean) {
                        handleRealNameStatus(t)
                    }

                    /**
                     * 处理认证结果
                     */
                    fun handleRealNameStatus(t: RealNameBean) {
                        // Only authStatus is handed to the view; every other field of RealNameBean
                        // is dropped here.
                        getView().getRealNameSatus(t.authStatus)
                    }
                }))
    }

    override fun getDragonUrl() {
        addSubscription(
            RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .getOpenGiftUrl().compose(ApplyManager.applyLoading(getView().context))
                .map { it.data }.subscribe(object : BaseSubscriber<String>(getView().context) {
                    override fun onNext(t: String?) {
                        handleDragonUrl(t)
                    }

                    // A null or empty URL is dropped silently: the view neither navigates nor
                    // hears of an error. For example, a response of "" ends here with no call.
                    fun handleDragonUrl(t: String?) {
                        if (t != null && t.isNotEmpty())
                            getView().gotoDragonUrl(t)
                    }

                    override fun onWrong(e: ErrorResponseException?) {
                        // 40011：未实名认证
                        if (e != null && e.r == HttpConstants.ERROR_NEED_REALNAME)
                            // Only this one code opens the dialog; any other code, or a null
                            // exception, falls through to the default handling in super.onWrong.
                            getView().showRealNameDialog()
                        else
                            super.onWrong(e)
                    }
                })
        )
    }

    override fun buyPrivilege(packageType: Int, packageId: Long) {
        // The local flag is checked before any request, so an unverified user never reaches the
        // order call. The server can still answer with ERROR_NEED_REALNAME, which onWrong below
        // also maps to the dialog.
        if (!DragonPrivilegeActivity.isRealNameVerified()) {
            getView().showRealNameDialog()
        } else {
            // Only packageId is sent, with null as the second argument; packageType never reaches
            // the server and is only echoed back to the view on success.
            addSubscription(
                RetrofitUtils.createService(IUserModuleServerApi::class.java)
                    .orderDragonPrivilege(packageId, null)
                    .compose(ApplyManager.applyLoading(getView().context))
                    .map { it.data }
                    .subscribe(object : BaseSubscriber<DragonOrderVo>(getView().context) {
                        override fun onNext(t: DragonOrderVo) {
                            handleBuySuccess(t)
                        }

                        fun handleBuySuccess(t: DragonOrderVo) {
                            // packageType is captured from the outer buyPrivilege call and paired
                            // with the returned order.
                            getView().buySuccess(packageType, t)
                        }

                        override fun onWrong(e: ErrorResponseException?) {
                            // With a null exception, e?.r is null, so no branch matches and
                            // super.onWrong(null) runs.
                            when (e?.r) {
                                HttpConstants.ERROR_NEED_REALNAME -> getView().showRealNameDialog()
                                // Codes 90061 and 90058 both show the server's message and differ
                                // only in the Boolean flag; a missing message becomes an empty
                                // string.
                                90061 -> getView().showErrorDialog(e?.message ?: "",true)
                                90058 -> getView().showErrorDialog(e?.message ?: "",false)
                                else -> super.onWrong(e)
                            }
                        }

                    }))
        }
    }

    /**
     * The page size is fixed at 10, and a null privilegeType is passed through to the request as
     * is.
     */
    override fun getPrivilegeList(isRefresh: Boolean, page: Int, privilegeType: Int?) {
        addSubscription(
            RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .getDragonPrivilege(page, 10, privilegeType)
                .compose(ApplyManager.applyLoading(getView().context))
                .map { it.data }
                .subscribe(object : BaseSubscriber<List<DragonPrivilegePackageVo>>(getView().context) {
                    override fun onNext(t: List<DragonPrivilegePackageVo>) {
                        handleListResult(t)
                    }

                    fun handleListResult(t: List<DragonPrivilegePackageVo>) {
                        // isRefresh is captured from the call and returned with the list, so the
                        // view gets back the flag it asked with.
                        getView().getListSuccess(isRefresh, t)
                    }

                    override fun onError(e: Throwable?) {
                        // super runs first so the default error handling still happens, then the
                        // view is told the list load failed.
                        super.onError(e)
                        getView().getListFailed()
                    }
                })
        )
    }



}
