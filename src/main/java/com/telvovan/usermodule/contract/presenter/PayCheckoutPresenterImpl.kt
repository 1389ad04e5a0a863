/*
 * Turns a numeric order type and an order id into payment requests and payment-result queries
 * against IUserModuleServerApi, and hands each response to a listener object built around this
 * presenter. reqPayOrder and queryPayResult are the two switchboards: each maps the same fifteen
 * order type codes to per-type methods, one that asks the server to pay and one that asks whether
 * payment finished. Every request creates a service through RetrofitUtils, composes
 * LifyCyclerTransformer with bView, and subscribes with bView.context; most also unwrap t.data
 * first. bindView attaches the view on CREATE and unbindView detaches it on DESTROY, and every
 * request method reads bView.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.GenePayParam
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.contract.IPayCheckoutContract
import com.telvovan.usermodule.model.DragonOrderPayParam
import com.telvovan.usermodule.model.OrderIdPayParam
import com.telvovan.usermodule.model.OrderPayParam
import com.telvovan.usermodule.net.IUserModuleServerApi

/**
 * The class keeps no fields of its own, so each call is independent and two overlapping calls for
 * the same order each deliver to their own listener instance.
 */
class PayCheckoutPresenterImpl(view: IPayCheckoutContract.IPayCheckoutView) : BasePresenter<IPayCheckoutContract.IPayCheckoutView>(view), IPayCheckoutContract.IPayCheckoutPresenter {

    /**
     * Tagged for the DESTROY common lifecycle event, the counterpart of bindView.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        // Subscriptions are released before the view is detached, so the teardown runs while the
        // view reference is still in place.
        onUnsubscribe()
        detachView()
    }

    /**
     * Tagged for the CREATE event; the request methods below all read bView and bView.context, so
     * they are meant to run after this attach.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * 查询订单支付倒计时
     */
    override fun getCountDownTime(id: Long, orderType: Int) {
        // The reply is reduced to its data field before it reaches CountDownTimeSubscriber, and
        // orderType is passed straight to the server here rather than switched on locally as in
        // queryPayResult and reqPayOrder.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).getOrderCountDownTime(id, orderType)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, CountDownTimeSubscriber(this))
    }

    /**
     * 查询支付订单结果状态
     */
    override fun queryPayResult(orderType: Int, orderId: Long) {
        // The when has no else branch, so an unlisted code such as 1, 7 or 23 starts no query, and
        // no listener is called. The codes here must stay in step with reqPayOrder so that each
        // paid order can also be checked. For example, orderType 12 pays through
        // requestScenicOrderPay and is checked through queryScenicOrderResult.
        when (orderType) {
            2 -> { //换电
                queryReplacementResult(orderId)
            }
            3 -> {
                queryTravelResult(orderId)
            }
            5 -> {
                queryDragonResult(orderId)
            }
            6 -> {
                queryGenePackageResult(orderId)
            }
            8 -> {
                queryExpPrivilegeResult(orderId)
            }
            9 -> {
                queryWxhOrderResult(orderId)
            }
            10 -> {
                queryManualOrderResult(orderId)
            }
            12 -> {
                queryScenicOrderResult(orderId)
            }
            13 -> {
                queryGolfOrderResult(orderId)
            }
            14 -> {
                queryDriveOrderResult(orderId)
            }
            16 -> {
                queryCipOrderResult(orderId)
            }
            19 -> {
                queryFlowersOrderResult(orderId)
            }
            20 -> {
                queryCoffeeOrderResult(orderId)
            }
            21 -> {
                queryVideoCardOrderResult(orderId)
            }
            22 -> {
                queryCarCleanOrderResult(orderId)
            }
        }

    }

    /**
     * 请求支付订单
     */
    override fun reqPayOrder(orderType: Int, orderId: Long, payChannel: String) {
        // Uses the same fifteen codes as queryPayResult, again with no else branch, so an unknown
        // orderType sends nothing. payChannel is passed through untouched, and only the per-type
        // methods decide how it is packed into the request.
        when (orderType) {
            2 -> { //换电
                requestReplacementPay(orderId, payChannel)
            }
            3 -> {
                requestTravelPay(orderId, payChannel)
            }
            5 -> {
                requestDragonPay(orderId, payChannel)
            }
            6 -> {
                requestGenePackagePay(orderId, payChannel)
            }
            8 -> {
                requestExpPrivilegePay(orderId, payChannel)
            }
            9 -> {
                requestWxhOrderPay(orderId, payChannel)
            }
            10 -> {
                requestManualOrderPay(orderId, payChannel)
            }
            12 -> {
                requestScenicOrderPay(orderId, payChannel)
            }
            13 -> {
                requestGolfOrderPay(orderId, payChannel)
            }
            14 -> {
                requestDriveOrderPay(orderId, payChannel)
            }
            16 -> {
                requestCipOrderPay(orderId, payChannel)
            }
            19 -> {
                requestFlowersOrderPay(orderId, payChannel)
            }
            20 -> {
                requestCoffeeOrderPay(orderId, payChannel)
            }
            21 -> {
                requestVideoCardOrderPay(orderId, payChannel)
            }
            22 -> {
                requestCarCleanOrderPay(orderId, payChannel)
            }
        }
    }

    /**
     * 体验特权支付请求
     */
    fun requestExpPrivilegePay(id: Long, payChannel: String) {
        // The request body is a plain map rather than a param class. The id goes in as a boxed
        // Long under "id", and terminalNo is the same fixed "01" that the param-class and
        // positional calls below pass.
        val map = hashMapOf<String, Any>().apply {
            put("id", id)
            put("payChannel", payChannel)
            put("terminalNo", "01")
        }
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayExpPrivilege(map)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReqPayExpPrivilegeSubscriber(this))
    }

    /**
     * 体验特权支付结果查询
     */
    fun queryExpPrivilegeResult(id: Long) {
        // This result query unwraps t.data (the privilegeCode) for queryOrderResultSuccessWithCode,
        // while every other result query only reports paid or not.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryExpPrivilegeOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data ?: "" }
                .subscribeWithListener(bView.context, false, ExpPrivilegeResultBuilder(this))
    }

    /**
     * 旅行订单支付请求
     */
    fun requestTravelPay(id: Long, payChannel: String) {
        // Built exactly like the map in requestExpPrivilegePay, so a change to the key names or
        // the terminalNo value has to be made in both places.
        val map = hashMapOf<String, Any>().apply {
            put("id", id)
            put("payChannel", payChannel)
            put("terminalNo", "01")
        }
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayTravel(map)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, TravelSubscriberConfig(this))
    }

    /**
     * 旅行订单支付结果查询
     */
    fun queryTravelResult(id: Long) {
        // No .map step here: the response only tells paid (code 0) from not paid (an error).
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryTravelOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, TravelResultBuilder(this))
    }

    /**
     * 查询基因检测套餐支付结果
     */
    fun queryGenePackageResult(id: Long) {
        // Like the other result queries, this subscribes to the whole response without mapping
        // t.data and passes the extra false argument that the pay requests leave out.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryGeneOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, GenePackageResultBuilder(this))
    }

    /**
     * 请求支付基因检测套餐
     */
    fun requestGenePackagePay(id: Long, payChannel: String) {
        // GenePayParam carries id, payChannel and "01" in that positional order, and
        // DragonOrderPayParam below takes the same three arguments.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayGene(GenePayParam(id, payChannel, "01"))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReqPayGenePackageSubscriber(this))
    }

    /**
     * 发起龙象大赛支付请求
     */
    fun requestDragonPay(id: Long, payChannel: String) {
        // Both this method and requestGenePackagePay wrap the terminal value in a param class,
        // while types 2, 9 and 10 pass it as a separate argument.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayDragon(DragonOrderPayParam(id, payChannel, "01"))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReqPayDragonSubscriber(this))
    }

    /**
     * 查询龙象大赛支付结果
     */
    fun queryDragonResult(id: Long) {
        // The listener is DragonOrderSubscriber even though it serves a result query. Listener
        // class names here do not follow one naming scheme, so match them by call site rather than
        // by suffix.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryDragonOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, DragonOrderSubscriber(this))
    }

    /**
     * 根据换电订单id查询支付结果
     */
    fun queryReplacementResult(id: Long) {
        // Calls the API's generic queryPayResult endpoint rather than a type-specific one, and
        // only orderType 2 reaches it.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryPayResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, ReplacementResultBuilder(this))
    }

    /**
     * 获取换电支付订单
     */
    fun requestReplacementPay(id: Long, payChannel: String) {
        // Argument order here is id, "01", payChannel, unlike the OrderPayParam(id, payChannel)
        // used by later types. Swapping the two string arguments would still compile.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayReplacement(id, "01", payChannel)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReplacementSubscriberConfig(this))
    }

    /**
     * 按订单id获取订单支付信息
     */
    fun requestWxhOrderPay(id: Long, payChannel: String) {
        // Same positional shape as requestReplacementPay: id, then the fixed terminal string, then
        // payChannel.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayWxhOrder(id, "01", payChannel)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, WxhOrderSubscriberConfig(this))
    }

    /**
     * 查询订单支付结果状态
     */
    fun queryWxhOrderResult(id: Long) {
        // The result goes to WxhOrderResultBuilder, the listener for orderType 9.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryWxhOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, WxhOrderResultBuilder(this))
    }

    /**
     * 按订单id获取支付内容
     */
    fun requestManualOrderPay(id: Long, payChannel: String) {
        // The third user of the id, "01", payChannel positional form. Only orderTypes 2, 9 and 10
        // send their request this way.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayManualOrder(id, "01", payChannel)
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ManualOrderSubscriberConfig(this))
    }

    /**
     * 根据订单号查询支付结果状态
     */
    fun queryManualOrderResult(id: Long) {
        // Reached only from queryPayResult with orderType 10.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryManualOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, ManualOrderResultBuilder(this))
    }

    /**
     * 按景区订单id获取支付信息
     */
    fun requestScenicOrderPay(id: Long, payChannel: String) {
        // The only pay request here that maps through ScenicOrderExtractor instead of the t ->
        // t.data lambda, so ScenicOrderSubscriberConfig receives whatever that mapper returns.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayScenicOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map(ScenicOrderExtractor)
                .subscribeWithListener(bView.context, ScenicOrderSubscriberConfig(this))
    }

    /**
     * 景区订单支付结果状态
     */
    fun queryScenicOrderResult(id: Long) {
        // The response is left unmapped, as in every result query except queryExpPrivilegeResult.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryScenicOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, ScenicOrderResultBuilder(this))
    }

    /**
     * 按高尔夫订单id获取支付信息
     */
    fun requestGolfOrderPay(id: Long, payChannel: String) {
        // OrderPayParam(id, payChannel) carries no terminal value. OrderTypes 12, 13, 16, 19, 20,
        // 21 and 22 all use this class.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayGolfOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReqPayGolfOrderSubscriber(this))
    }

    /**
     * 高尔夫订单支付结果状态
     */
    fun queryGolfOrderResult(id: Long) {
        // Golf results go to GolfOrderResultBuilder, and nothing is mapped from the response.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryGolfOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, GolfOrderResultBuilder(this))
    }

    /**
     * 驾驶订单支付请求
     */
    fun requestDriveOrderPay(id: Long, payChannel: String) {
        // Drive is the only type that sends OrderIdPayParam instead of OrderPayParam, with the
        // same two arguments.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayDriveOrder(OrderIdPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReqPayDriveOrderSubscriber(this))
    }

    /**
     * 驾驶订单支付结果查询
     */
    fun queryDriveOrderResult(id: Long) {
        // Reached from queryPayResult for orderType 14.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryDriveOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, DriveOrderResultBuilder(this))
    }

    /**
     * 请求鲜花订单支付
     */
    fun requestFlowersOrderPay(id: Long, payChannel: String) {
        // Same OrderPayParam shape as the golf and coffee requests, and
        // ReqPayFlowersOrderSubscriber receives t.data.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayFlowersOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, ReqPayFlowersOrderSubscriber(this))
    }

    /**
     * 查询鲜花订单支付结果状态
     */
    fun queryFlowersOrderResult(id: Long) {
        // The result for orderType 19 goes to FlowersOrderResultBuilder.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryFlowersOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, FlowersOrderResultBuilder(this))
    }

    /**
     * 发起咖啡订单支付
     */
    fun requestCoffeeOrderPay(id: Long, payChannel: String) {
        // Here the pay response goes to CoffeeOrderBuilder while the result query uses
        // CoffeeOrderSubscriber, the reverse of the Builder-for-results naming used by most other
        // types. requestCipOrderPay and requestCarCleanOrderPay follow the same reversed naming.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayCoffeeOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, CoffeeOrderBuilder(this))
    }

    /**
     * 查询咖啡订单支付结果状态
     */
    fun queryCoffeeOrderResult(id: Long) {
        // Subscribes with CoffeeOrderSubscriber and the false argument, so this is the result side
        // despite the listener's name.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryCoffeeOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, CoffeeOrderSubscriber(this))
    }

    /**
     * 请求按CIP订单id获取订单支付信息
     */
    fun requestCipOrderPay(id: Long, payChannel: String) {
        // CIP pay responses go to CipOrderBuilder, and this is orderType 16 in both switchboards.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayCipOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, CipOrderBuilder(this))
    }

    /**
     * 查询订单支付结果状态
     */
    fun queryCipOrderResult(id: Long) {
        // The result for orderType 16 goes to CipOrderSubscriber.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryCipOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, CipOrderSubscriber(this))
    }

    /**
     * 请求按洗车订单id获取订单支付信息
     */
    fun requestCarCleanOrderPay(id: Long, payChannel: String) {
        // 22 is the last code in both switchboards, and CarCleanOrderBuilder receives the
        // unwrapped t.data.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayCarCleanOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, CarCleanOrderBuilder(this))
    }

    /**
     * 查询洗车订单支付结果状态
     */
    fun queryCarCleanOrderResult(id: Long) {
        // The result listener is CarCleanOrderSubscriber, paired with the false argument like
        // every result query.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryCarCleanOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, CarCleanOrderSubscriber(this))
    }

    /**
     * 请求视频会员订单支付
     */
    fun requestVideoCardOrderPay(id: Long, payChannel: String) {
        // The API method is reqPayVideoVIPOrder, while the presenter method uses the video card
        // name. OrderType 21 reaches it.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).reqPayVideoVIPOrder(OrderPayParam(id, payChannel))
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, VideoCardOrderSubscriberConfig(this))
    }

    /**
     * 查询视频会员订单支付结果
     */
    fun queryVideoCardOrderResult(id: Long) {
        // Calls queryVideoVIPOrderResult for orderType 21 and feeds the whole response to
        // VideoCardOrderResultBuilder.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryVideoVIPOrderResult(id)
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView.context, false, VideoCardOrderResultBuilder(this))
    }

    /**
     * 查询支付银行列表
     */
    override fun queryBanks() {
        // The bank list is unwrapped from t.data before it reaches getBanksList.
        RetrofitUtils.createService(IUserModuleServerApi::class.java).queryBanksList()
                .compose(LifyCyclerTransformer(bView))
                .map { t -> t.data }
                .subscribeWithListener(bView.context, BanksSubscriber(this))
    }

}
