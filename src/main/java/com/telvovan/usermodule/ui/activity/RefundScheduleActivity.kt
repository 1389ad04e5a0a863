/*
 * Shows refund progress for one order: the refunded amount, the pay channel, and a timeline of
 * refund log entries. initViews sets up the RecyclerView with OrderRefundAdapter and a
 * TimeLineDecoration, then asks RefundSchedulePresenterImpl for progress using the routed
 * orderType and orderId. The result arrives in getRefundSchedule, which fills the summary rows and
 * passes the logs to the adapter.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.RefundBean
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.view.TimeLineDecoration
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IRefundScheduleContract
import com.telvovan.usermodule.contract.presenter.RefundSchedulePresenterImpl
import com.telvovan.usermodule.ui.adapter.OrderRefundAdapter

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.user_activity_order_refund.*

@RouteNode(path = "/refundSchedule",desc = "退款进度页面")
class RefundScheduleActivity :AppBaseActivity<IRefundScheduleContract.IRefundSchedulePresenterImpl>(),IRefundScheduleContract.IRefundScheduleView{

    override fun getLayoutId(): Int = R.layout.user_activity_order_refund

    override fun setEventListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "退款进度"
        // initRefresh has to run before the request. Otherwise refundAdapter could still be null
        // when results arrive, and the null-safe refresh would drop the logs.
        initRefresh()
        // A null extra becomes 0 or 0L, and "3" becomes 3. A non-numeric string makes toInt or
        // toLong throw NumberFormatException.
        presenter.reqRefundProgress(orderType?.toInt()?:0,orderId?.toLong()?:0L)
    }

    var refundAdapter : OrderRefundAdapter? = null

    fun initRefresh(){
        refundAdapter = OrderRefundAdapter(this)
        rvRefund.layoutManager = LinearLayoutManager(this)
        rvRefund.adapter = refundAdapter

        // The dp values are converted to pixels for the current screen density before they reach
        // the decoration.
        rvRefund.addItemDecoration(TimeLineDecoration(this@RefundScheduleActivity, UIUtils.dp2px(this@RefundScheduleActivity, 8F), UIUtils.dp2px(this@RefundScheduleActivity, 10F), UIUtils.dp2px(this@RefundScheduleActivity, 3.5f)))

    }

    override fun createPresenter(): IRefundScheduleContract.IRefundSchedulePresenterImpl {
        return RefundSchedulePresenterImpl(this)
    }

    override fun getRefundSchedule(refundBean: RefundBean) {
        // The amount is turned into a string, grouped by formatThousands, and then "元" is
        // appended.
        dtvRefundMoney.setRightTextStr("${FormatUtil.formatThousands("${refundBean.refundAmount}")}元")
        dtvRefundAccount.setRightTextStr(refundBean.payChannelName)
        refundAdapter?.refreshDatas(refundBean.refundLogs)
    }

    // @JvmField lets the generated syringe write these fields directly. Both stay raw strings
    // until initViews parses them.
    @JvmField
    @Autowired(name = "orderId")
    var orderId : String?=null
    @JvmField
    @Autowired(name = "orderType")
    var orderType : String?=null

}
