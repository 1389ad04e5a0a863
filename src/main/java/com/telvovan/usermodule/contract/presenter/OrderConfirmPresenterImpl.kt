package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.CoffeeOrderCreateVO
import com.telvovan.libcore.model.GeneOrderParam
import com.telvovan.libcore.model.OrderConfirmBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseProgressSubscriber
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IOrderConfirmContract.IOrderConfirmPresenter
import com.telvovan.usermodule.contract.IOrderConfirmContract.IOrderConfrimView
import com.telvovan.usermodule.model.CarCleanOrderConfirmBean
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.model.DragonOrderResBean
import com.telvovan.usermodule.model.FlowerReserveCreateParam
import com.telvovan.usermodule.model.ScenicTicketOrderParam
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * Turns order-confirmation actions from the view into server requests and reports the results back
 * to the view. Each request builds a service through RetrofitUtils, composes a
 * LifyCyclerTransformer bound to the view, maps the response bean to its payload with an
 * extractor's shared instance, then subscribes and forwards onNext, and for some orders onError,
 * to the view. confirmOrder picks one confirm method by orderType, and each of those passes
 * confirmOrderSuccess a SimplePayBean carrying the order id, an amount and that same type code.
 * bindView and unbindView are driven by CREATE and DESTROY lifecycle annotations.
 */
class OrderConfirmPresenterImpl(view: IOrderConfrimView) : BasePresenter<IOrderConfrimView>(view), IOrderConfirmPresenter {
    /**
     * Fetches the booker list with the fixed arguments 1, 1 and passes the mapped List<BookerBean>
     * to getDefaultBooker; only onNext is registered here.
     */
    override fun reqDefaultBooker() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).getBookerList(1, 1)
                .compose(LifyCyclerTransformer(getBView()))
                .map(MulBookerExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.getDefaultBooker(it)
                    }
                }
    }
    
    /**
     * Requests coupons usable for the given product spec code and count, mapped to a
     * List<CouponDetailVo>. Unlike the other requests, it subscribes with a
     * BaseProgressSubscriber, so failures reach wrong, which keeps the base handling through super
     * and then calls queryCouponListFailed on the view.
     */
    override fun queryAvailableCouponList(productSpecCode: String, productSpecCount: String) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .queryAvailableCouponList(productSpecCode, productSpecCount, 1)
                .compose(LifyCyclerTransformer(getBView()))
                .map(CouponDetailExtractor.instance)
                .subscribe(object : BaseProgressSubscriber<Any>(getBView()?.context) {
                    // The subscriber is typed Any, so the value is cast back here; the cast holds
                    // because CouponDetailExtractor is the last map step.
                    override fun onNext(t: Any?) {
                        deliverCouponList(t as List<CouponDetailVo>)
                    }
                    
                    private fun deliverCouponList(t: List<CouponDetailVo>) {
                        getBView()?.queryCouponListSuccess(t)
                    }
                    
                    override fun wrong(e: ApiException?) {
                        super.wrong(e)
                        getBView()?.queryCouponListFailed()
                    }
                })
    }
    
    /**
     * Loads the priority receiving address. The nullable DeliveryAddressVO from the map step, null
     * included, goes straight to getPriorityAddressSuccess.
     */
    override fun getPriorityAddress() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).reqPriorityReceAddresss()
                .compose(LifyCyclerTransformer(getBView()))
                .map(DeliveryAddressExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.getPriorityAddressSuccess(it)
                    }
                }
        
    }
    
    /**
     * Follows the same flow as getPriorityAddress, but passes city and area, either of which may
     * be null, and reports through the same getPriorityAddressSuccess callback.
     */
    override fun getPriorityAddressForCoffee(city: String?, area: String?) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .reqPriorityReceAddresssForCoffee(city, area)
                .compose(LifyCyclerTransformer(getBView()))
                .map(CoffeeDeliveryAddressExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.getPriorityAddressSuccess(it)
                    }
                }
        
    }
    
    
    /**
     * Sends one order request chosen by orderType, or none. A null bean gives a null orderType,
     * and an unlisted type matches no branch, so both cases return without any callback. A branch
     * runs only when the bean is non-null, so the !! below cannot throw. For example, orderType 19
     * calls confirmFlowersOrder, whose success sends SimplePayBean(id, payAmount, 19) back to the
     * view.
     */
    override fun confirmOrder(orderConfirmBean: OrderConfirmBean?, couponCode: String?) {
        // 按订单类型分发下单请求
        when (orderConfirmBean?.orderType) {
            5 -> {
                confirmDragonOrder(orderConfirmBean!!, couponCode)
            }
            
            6 -> {
                confirmGeneOrder(orderConfirmBean!!, couponCode)
            }
            
            3 -> {
                confirmTravelOrder(orderConfirmBean!!, couponCode)
            }
            
            8 -> {
                confirmExpPrivilegeOrder(orderConfirmBean!!, couponCode)
            }
            
            9 -> {
                confirmWxhOrder(orderConfirmBean!!, couponCode)
            }
            
            12 -> {
    
                confirmScenicOrder(orderConfirmBean!!, couponCode)
            }
            
            19 -> {
                confirmFlowersOrder(orderConfirmBean!!, couponCode)
            }
            
            20 -> {
                confirmCoffeeOrder(orderConfirmBean!!, couponCode)
            }
            
            16 -> {
                confirmCipOrder(orderConfirmBean!!, couponCode)
            }
            
            22 -> {
                confirmCarCleanOrder(orderConfirmBean!!, couponCode)
            }
            
            21 -> {
                confirmVideoCardOrder(orderConfirmBean!!, couponCode)
            }
            
        }
    }
    
    /**
     * Orders by the bean's id and coupon code only, so orderCount is not sent. The view receives
     * SimplePayBean(id, payAmount, 5).
     */
    fun confirmDragonOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderDragonPrivilege(orderConfirmBean!!.id, couponCode)
                .compose(LifyCyclerTransformer<DragonOrderResBean>(getBView()))
                .map(DragonOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 5))
                    }
                }
    }
    
    /**
     * Builds a GeneOrderParam from id, orderCount, address and coupon, sending a null
     * selectAddressId as 0. Success reports payAmount with type 6.
     */
    fun confirmGeneOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
                .orderGenePackage(GeneOrderParam(orderConfirmBean.id, orderConfirmBean.orderCount
                        , orderConfirmBean.selectAddressId ?: 0
                        , couponCode))
                .compose(LifyCyclerTransformer(getBView()))
                .map(GeneOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 6))
                    }
                }
    }
    
    /**
     * Sends the bean's prebuilt hashMap as the request argument. A non-null couponCode is written
     * into that same map first, so it stays in the caller's bean after this call. If hashMap is
     * null, the put is skipped and null is sent. Success takes its amount from price rather than
     * payAmount.
     */
    fun confirmTravelOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        if (couponCode != null) {
            orderConfirmBean.hashMap?.put("couponCode", couponCode)
        }
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderCustomTravel(orderConfirmBean.hashMap)
                .compose(LifyCyclerTransformer(getBView()))
                .map(CustomTourOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.price, 3))
                    }
                }
    }
    
    /**
     * Sends id, orderCount and couponCode; success reports orderPrice, not payAmount, with type 8.
     */
    fun confirmExpPrivilegeOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderExpPrivilegrPackage(orderConfirmBean.id, orderConfirmBean.orderCount, couponCode)
                .compose(LifyCyclerTransformer(getBView()))
                .map(ExpPrivilegeOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.orderPrice, 8))
                    }
                }
    }
    
    /**
     * Same shape as confirmExpPrivilegeOrder, with its own endpoint and extractor; success reports
     * orderPrice with type 9.
     */
    fun confirmWxhOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderWxh(orderConfirmBean.id, orderConfirmBean.orderCount, couponCode)
                .compose(LifyCyclerTransformer(getBView()))
                .map(PrivilegeWxhOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.orderPrice, 9))
                    }
                }
    }
    
    /**
     * Copies count, guest id list, mobile, schedule date and coupon into a fresh
     * ScenicTicketOrderParam, and the bean's id becomes its ticketId.
     */
    fun confirmScenicOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        val param = ScenicTicketOrderParam()
        param.ticketCount = orderConfirmBean.orderCount
        param.guestIdlist = orderConfirmBean.guestIdlist
        param.mobile = orderConfirmBean.mobile
        param.scheduleDate = orderConfirmBean.scheduleDate
        param.couponCode = couponCode
        param.ticketId = orderConfirmBean.id
        
        // Maps with ScenicOrderExtractor.instance, which handles ScenicOrderResBean; the bare
        // companion object maps a different response type.
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderScenic(param)
                .compose(LifyCyclerTransformer(getBView()))
                .map(ScenicOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 12))
                    }
                }
    }
    
    /**
     * Packs id, orderCount and couponCode into a FlowerReserveCreateParam; success reports
     * payAmount with type 19.
     */
    fun confirmFlowersOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        val param = FlowerReserveCreateParam(orderConfirmBean.id, orderConfirmBean.orderCount, couponCode)
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderFlowers(param)
                .compose(LifyCyclerTransformer(getBView()))
                .map(FlowersOrderExtractor.instance)
                .subscribeWithListener(getBView().context) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 19))
                    }
                }
    }
    
    /**
     * Sends brand, coupon, selectAddressId and delivery cost. The address id is passed as is, even
     * when null, unlike the gene order's 0 default. This is the first of four methods that pass
     * false to subscribeWithListener and register onError.
     */
    fun confirmCoffeeOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        val vo = CoffeeOrderCreateVO(orderConfirmBean!!.brand, couponCode, orderConfirmBean!!.selectAddressId, orderConfirmBean!!.deliveryCost)
        
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderCoffee(vo)
                .compose(LifyCyclerTransformer(getBView()))
                .map(CoffeeOrderExtractor.instance)
                .subscribeWithListener(getBView().context, false) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 20))
                    }
                    // Errors go to confirmCoffeeError; the cip, car-clean and video card orders
                    // use this same view callback for their failures.
                    onError {
                        getBView()?.confirmCoffeeError(it)
                    }
                }
    }
    
    /**
     * Same arguments as the exp privilege order, but it maps to DragonCipOrderVo and reports
     * payAmount with type 16; errors also reach confirmCoffeeError.
     */
    fun confirmCipOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderCip(orderConfirmBean.id, orderConfirmBean.orderCount, couponCode)
                .compose(LifyCyclerTransformer(getBView()))
                .map(DragonCipOrderExtractor.instance)
                .subscribeWithListener(getBView().context, false) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 16))
                    }
                    onError {
                        getBView()?.confirmCoffeeError(it)
                    }
                }
    }
    
    fun confirmCarCleanOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        
        // The only request here built with createEncryptService instead of createService; its body
        // also carries the bean's cityId. Success reports type 22.
        RetrofitUtils.createEncryptService(IUserModuleServerApi::class.java)
                .orderCarClean(CarCleanOrderConfirmBean(orderConfirmBean.id, orderConfirmBean.cityId, orderConfirmBean.orderCount, couponCode))
                .compose(LifyCyclerTransformer(getBView()))
                .map(CarCleanOrderExtractor.instance)
                .subscribeWithListener(getBView().context, false) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 22))
                    }
                    onError {
                        getBView()?.confirmCoffeeError(it)
                    }
                }
    }
    
    /**
     * Sends id, rechargeAccount and coupon; success reports payAmount with type 21, and errors
     * reach confirmCoffeeError.
     */
    fun confirmVideoCardOrder(orderConfirmBean: OrderConfirmBean, couponCode: String?) {
        
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .orderVideoVIP(orderConfirmBean.id, orderConfirmBean.rechargeAccount,couponCode)
                .compose(LifyCyclerTransformer(getBView()))
                .map(VideoVIPOrderExtractor.instance)
                .subscribeWithListener(getBView().context, false) {
                    onNext {
                        getBView()?.confirmOrderSuccess(SimplePayBean(it.id, it.payAmount, 21))
                    }
                    onError {
                        getBView()?.confirmCoffeeError(it)
                    }
                }
    }
    
    
    /**
     * Called on the CREATE lifecycle event through the annotation rather than by hand, and paired
     * with unbindView on DESTROY.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }
    
    /**
     * On DESTROY, onUnsubscribe runs before detachView, the reverse of the attach step in
     * bindView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
