/*
 * Runs the splash screen's two network requests through a Retrofit service created from
 * IMainModuleServerApi: boot pictures for a given size, and the server address. Each response is
 * composed with LifyCyclerTransformer built from the view, unwrapped to its data field, and handed
 * to the matching view callback. The view is attached on CREATE and, on DESTROY, subscriptions are
 * dropped before it is detached.
 */
package com.telvovan.blackcard.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.blackcard.contract.ISplashContract
import com.telvovan.blackcard.net.IMainModuleServerApi
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener

class SplashPresenterImpl(iSplashView: ISplashContract.ISplashView) :
        BasePresenter<ISplashContract.ISplashView>(iSplashView), ISplashContract.ISplashPresenter {

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }

    // 获取启动页图片
    override fun getBootPic(bootPicSize: String) {
        RetrofitUtils.createService(IMainModuleServerApi::class.java)
                .getBootPic(bootPicSize)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context, false, false) {
                    onNext {
                        // Safe call: if the view is null, the result is discarded without error.
                        bView?.getBootPicSuccess(it)
                    }
                }
    }

    /** 请求服务器地址 */
    override fun reqQueryUrl() {
        RetrofitUtils.createService(IMainModuleServerApi::class.java)
                .queryUrl()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView.context, false, false) {
                    onNext {
                        // As with the boot picture, a null view means the result is ignored.
                        bView?.queryUrlSuccess(it)
                    }
                }
    }
}
