/*
 * Shows one experience-privilege order: orderId arrives from the intent, getOrderDetail asks the
 * presenter for the order, and getOrderDetailSuccess rebuilds the status line, buttons, info rows,
 * redeem area and price rows from the result. The countdown, cancel dialog, refund area and
 * privilege web navigation come from helpers this class calls but does not define. Button handlers
 * lead to checkout, cancellation, evaluation, a product web page or privilege activation.
 * Activation either opens a stored redirect URL or asks the presenter for one, which comes back
 * through getThirdUrlSuccess. A successful cancel and every resume after the first reload the
 * order, so the screen follows server state.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.model.ApplyParam
import com.telvovan.libcore.model.ExpPrivilegeOrderVO
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.model.SimplePayBean
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.model.StandardOrderRefreshEvent
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.createDoubleTextView
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IExperienceOrderDetailContract
import com.telvovan.usermodule.contract.presenter.ExperienceOrderDetailPresenterImpl
import kotlin.jvm.JvmField

@RouteNode(path = "/expPrivilege", desc = "特权体验详情页面")
class ExperienceOrderActivity : NormalOrderDetailActivity<Any>(), IExperienceOrderDetailContract.IExperienceOrderDetailView {

    /**
     * Set from the intent by the generated injector, not by this class; stays null if the extra is
     * missing.
     */
    @JvmField
    @Autowired(name = "orderId")
    var orderId: String? = null

    /**
     * Replaced on every successful load; getThirdUrlSuccess and the activation click handler read
     * it later to pick the navigation path by privilegeCode.
     */
    var experienceOrder: ExpPrivilegeOrderVO? = null
        private set

    // The first onResume comes right after creation, so it does not reload the order
    private var skipResume = true

    /**
     * presenterOf depends on this returning the experience-order presenter, because it casts the
     * stored presenter back to that interface.
     */
    override fun createPresenter(): Any = newPresenterImpl()

    protected fun newPresenterImpl(): IExperienceOrderDetailContract.IExperienceOrderDetailPresenter = ExperienceOrderDetailPresenterImpl(this)

    /**
     * Sets the default activation label and cancel handler before any order is loaded;
     * getOrderDetailSuccess later overrides both per status. 8 is the same order-type value used
     * in the evaluation URI.
     */
    override fun setCustomOrderView() {
        findViewById<TextView>(R.id.btnActivatePrivilege).text = "激活考拉权益"
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { showConfirmCancelDialog() }
        setEvaluateListener(8)
    }

    fun openCheckout(experienceOrderVO: ExpPrivilegeOrderVO) {
        val bundle = Bundle()
        // Writes the activity's current remaining countdown into the order object; the pay bean
        // itself carries only id, price and type 8.
        experienceOrderVO.countDownTime = countDownTime
        val simplePayBean = SimplePayBean(
                experienceOrderVO.id,
                experienceOrderVO.orderPrice,
                8
        )
        bundle.putSerializable("simplePayInfo", simplePayBean)
        UIRouter.getInstance().openUri(context, "Black://user/checkout", bundle)
    }

    override fun getOrderDetail() {
        // A null orderId is sent as 0 rather than skipping the request.
        presenterOf(this).getOrderDetail(orderId?.toLong() ?: 0)
    }

    override fun getOrderDetailSuccess(experienceOrderVO: ExpPrivilegeOrderVO) {
        experienceOrder = experienceOrderVO
        val mOrderStatus = experienceOrderVO.orderStatus
        val statusDrawableId = StandardBizOrderVO.getStatusDrawable(mOrderStatus)
        // -1 means the status has no icon, so the previous icon stays in place.
        // setCompoundDrawables draws with the drawable's own bounds, hence the explicit setBounds
        // to its minimum size.
        if (statusDrawableId != -1) {
            val drawable = resources.getDrawable(statusDrawableId)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tvOrderStatus).setCompoundDrawables(drawable, null, null, null)
        }
        findViewById<TextView>(R.id.tvOrderStatus).text = StandardBizOrderVO.getStatusName(this, experienceOrderVO.orderStatus)
        if (ExpPrivilegeOrderVO.isAbleCancelOrder(mOrderStatus)) {
            // The server-supplied countdown is stored in the shared countDownTime field, so
            // openCheckout can later copy the same value. startCountDown writes into the status
            // tip view.
            countDownTime = experienceOrderVO.countDownTime
            val tempCountDownTime = countDownTime
            startCountDown(tempCountDownTime, findViewById<TextView>(R.id.tvOrderStatusTip))
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnContinuePay).text = "继续支付"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener { showConfirmCancelDialog() }
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener { openCheckout(experienceOrderVO) }
        } else {
            // Stops a countdown started on an earlier load once the order is no longer
            // cancellable; the tip text is then replaced by a fixed status tip.
            countDownSubscription?.unsubscribe()
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
            findViewById<TextView>(R.id.tvOrderStatusTip).text = ExpPrivilegeOrderVO.getStatusTip(this, mOrderStatus)
            findViewById<TextView>(R.id.btnContinuePay).text = "再次购买"
            findViewById<TextView>(R.id.btnContinuePay).setOnClickListener { openPrivilegeWeb(experienceOrderVO) }
        }
        // 待评价
        if (StandardBizOrderVO.isAbleEvaluate(mOrderStatus, 8)) {
            findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCancel).text = "评价"
            findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                UIRouter.getInstance().openUri(context,
                        "Black://third/evaluatePrivilege?orderId=${experienceOrderVO.id}&orderType=8",
                        null)
            }
        }

        // Keeps the first two children of the info list and removes the rest before adding four
        // rows, so repeated loads do not stack duplicates. Example: 6 children → 4 removed → 2
        // left → 6 again after the adds.
        findViewById<LinearLayout>(R.id.llOrderInfo).removeViews(2, findViewById<LinearLayout>(R.id.llOrderInfo).childCount - 2)
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "订单编号", experienceOrderVO.orderNo.toString()))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "下单时间", DateUtil.formatTime(experienceOrderVO.createTime, 22)))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "特权名称", experienceOrderVO.privilegeName))
        findViewById<LinearLayout>(R.id.llOrderInfo).addView(createDoubleTextView(this, "购买数量", experienceOrderVO.privilegeAmount.toString()))
        findViewById<TextView>(R.id.tvRuleDesc).text = experienceOrderVO.ruleDesc
        findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.GONE
        // applyParam is parsed only for a non-empty JSON string and a status that allows use;
        // otherwise the privilege section stays hidden from the line above.
        if (!experienceOrderVO.applyParam.isNullOrEmpty() && ExpPrivilegeOrderVO.isAbleUsePrivilege(mOrderStatus)) {
            val applyParam = Gson().fromJson(experienceOrderVO.applyParam, ApplyParam::class.java)
            // Code-display type: shows the tips and redeem code, and hides the activation button.
            if (experienceOrderVO.applyType == ExpPrivilegeOrderVO.TYPE_SHOW_CODE) {
                findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnActivatePrivilege).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llShow).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTopTip).text = applyParam.tips
                findViewById<TextView>(R.id.tvShowCode).text = applyParam.redeemCode
            } else if (experienceOrderVO.applyType == ExpPrivilegeOrderVO.TYPE_GETURL_REALTIME || experienceOrderVO.applyType == ExpPrivilegeOrderVO.TYPE_GOTO_URL) {
                findViewById<LinearLayout>(R.id.llPrivilegeUser).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnActivatePrivilege).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llShow).visibility = View.GONE
                findViewById<TextView>(R.id.btnActivatePrivilege).text = applyParam.buttonName
                findViewById<TextView>(R.id.btnActivatePrivilege).setOnClickListener {
                    if (experienceOrderVO.applyType == ExpPrivilegeOrderVO.TYPE_GOTO_URL) {
                        // A missing redirectUrl is passed as an empty string. The boolean is true
                        // only for one specific privilegeCode, read from experienceOrder at click
                        // time.
                        gotoPrivilegeUrl(applyParam.redirectUrl
                                ?: "",
                                experienceOrder?.privilegeCode == "NETEASE_KOALA"
                        )
                    } else {
                        presenterOf(this).getActivateUrl(experienceOrderVO.id)
                    }
                }
            }
        }

        findViewById<DoubleTextView>(R.id.dtvOrderPrice).setRightTextStr(FormatUtil.formatThousands(experienceOrderVO.orderPrice.toString()) + "元")
        // The original-price and discount rows appear only for a positive discount. Null or 0.0
        // leaves them in their layout state. Example: 5.0 shows "-" + the formatted 5.0 + "元".
        if (experienceOrderVO.preferentialAmount != null && (experienceOrderVO.preferentialAmount ?: 0.0) > 0) {
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).visibility = View.VISIBLE
            findViewById<DoubleTextView>(R.id.dtvGoodsPrice).setRightTextStr(FormatUtil.formatThousands(experienceOrderVO.originAmount.toString()) + "元")
            findViewById<DoubleTextView>(R.id.dtvCouponMoney).setRightTextStr("-${FormatUtil.formatThousands(experienceOrderVO.preferentialAmount.toString())}元")
        }
        // Tells other RxBus listeners this order's id, type 8 and current status after each load.
        RxBus.getDefault().post(StandardOrderRefreshEvent(experienceOrderVO.id, 8, experienceOrderVO.orderStatus))
        // Refund status, type and id go to the shared refund/operation layout.
        setRefundViewAndOperateLayout(experienceOrderVO.refundStatus, 8, experienceOrderVO.id)
    }

    /**
     * Does nothing unless the stored URL config has a non-empty experience_privilege prefix; the
     * final URL is that prefix followed directly by privilegeId.
     */
    fun openPrivilegeWeb(experienceOrderVO: ExpPrivilegeOrderVO) {
        val queryUrlDataBean = QueryUrlDataBean.getQueryUrlDataBean()
        if (queryUrlDataBean != null && !queryUrlDataBean.experience_privilege.isNullOrEmpty()) {
            val url = QueryUrlDataBean.getQueryUrlDataBean()?.experience_privilege + experienceOrderVO.privilegeId
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("hideTitle", true)
            UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
        }
    }

    /**
     * Reloads the order so status, buttons and countdown reflect the cancellation.
     */
    override fun cancelOrderSuccess() {
        getOrderDetail()
    }

    override fun doCancel() {
        // Parses orderId the same way as getOrderDetail, so null becomes 0.
        presenterOf(this).cancelOrder(orderId?.toLong() ?: 0L)
    }


    /**
     * Result of getActivateUrl. Orders with privilegeCode "PA_DOCTOR" open it via gotoThirdWebUrl;
     * all others go to gotoPrivilegeUrl with the same flag as the redirect path.
     */
    override fun getThirdUrlSuccess(thirdUrl: String) {
        if (experienceOrder?.privilegeCode == "PA_DOCTOR") {
            gotoThirdWebUrl(thirdUrl)
        } else {
            gotoPrivilegeUrl(thirdUrl, experienceOrder?.privilegeCode == "NETEASE_KOALA")
        }

    }

    override fun onResume() {
        super.onResume()
        // The first call only flips the flag; every later resume (for example after returning from
        // checkout or evaluation) reloads the order.
        if (skipResume) {
            skipResume = !skipResume
        } else {
            getOrderDetail()
        }

    }

    companion object {
        @JvmStatic
        fun presenterOf(activity: ExperienceOrderActivity): IExperienceOrderDetailContract.IExperienceOrderDetailPresenter {
            // Casts the base class's untyped presenter to this contract; it works only because
            // createPresenter built an ExperienceOrderDetailPresenterImpl.
            return activity.getPresenter() as IExperienceOrderDetailContract.IExperienceOrderDetailPresenter
        }
    }
}
