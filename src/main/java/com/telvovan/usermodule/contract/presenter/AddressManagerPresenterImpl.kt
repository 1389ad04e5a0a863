/*
 * Presents the user's delivery addresses by calling the user-module server API and passing each
 * result to the attached view. Every request builds its service through RetrofitUtils, ties the
 * stream to bView with LifyCyclerTransformer, then calls one view callback. Both list requests
 * report through getAddressList, with null on failure. The view is attached on the CREATE
 * lifecycle event and detached on DESTROY.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IAddressManagerContract
import com.telvovan.usermodule.net.IUserModuleServerApi

class AddressManagerPresenterImpl(view: IAddressManagerContract.IAddressManagerView) : BasePresenter<IAddressManagerContract.IAddressManagerView>(view), IAddressManagerContract.IAddressManagerPersenter {
    /**
     * Only addressId goes to the server; position is handed back unchanged so the view can update
     * that row.
     */
    override fun selectDefault(position: Int, addressId: Int) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).changeDefaultAddress(addressId)
                .compose(LifyCyclerTransformer<BaseBean>(bView))
                .subscribeWithListener(bView.context) {
                    // Only the success action is set here, so on failure selectDefaultSuccess is
                    // not called.
                    setOnNextAction {
                        bView?.selectDefaultSuccess(position)
                    }
                }
    }

    override fun getRecvAddressList() {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .reqReceAddressList()
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribe(object : BaseProgressSubscriber<List<DeliveryAddressVO>>(bView?.context) {
                    override fun onNext(t: List<DeliveryAddressVO>) {
                        handleAddressList(t)
                    }

                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        // A failed request yields null, which differs from an empty list returned
                        // on success.
                        bView?.getAddressList(null)
                    }

                    fun handleAddressList(t: List<DeliveryAddressVO>) {
                        bView?.getAddressList(t)
                    }
                })
    }


    /**
     * Same flow as getRecvAddressList, but city and area are passed as request parameters. Both
     * methods report through getAddressList, so the view cannot tell which request answered.
     */
    override fun getRecvAddressListForCoffee(city:String,area:String){
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .reqReceAddressListForCoffee(city,area)
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribe(object : BaseProgressSubscriber<List<DeliveryAddressVO>>(bView?.context) {
                    override fun onNext(t: List<DeliveryAddressVO>) {
                        handleAddressList(t)
                    }

                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        bView?.getAddressList(null)
                    }

                    fun handleAddressList(t: List<DeliveryAddressVO>) {
                        bView?.getAddressList(t)
                    }
                })
    }
    /**
     * As in selectDefault, position is only echoed back through delAddressSuccess after a
     * successful delete.
     */
    override fun delAddress(position: Int,addressId: Int) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java).delAddress(addressId)
                .compose(LifyCyclerTransformer<BaseBean>(bView))
                .subscribeWithListener(bView.context) {
                    setOnNextAction {
                        bView?.delAddressSuccess(position)
                    }
                }
    }

    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are ended before the view is detached.
        onUnsubscribe()
        detachView()

    }

}
