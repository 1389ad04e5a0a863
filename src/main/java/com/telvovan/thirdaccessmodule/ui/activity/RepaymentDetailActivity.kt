/*
 * Shows one loan's bill detail and lets the user quote and pay either the first unpaid instalment
 * or every instalment from there on. Control starts in initViews, which asks the presenter for the
 * loan detail. getRepaymentDetailSuccess fills the header and list and then asks for a quote on
 * the first plan that still needs paying. Each quote request serializes pay items through
 * reqRepayMoney, and getRepayMoneySuccess or getRepayMoneyFailed settles the result and updates
 * isRepayAll. Paying goes through presenter.getLimitBank, whose success callback opens the pay
 * dialog with the last successful quote's amount and items.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.google.gson.Gson
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.base.architecture.base.subscriber.ApiException
import com.telvovan.component.utils.UiUtils
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.Arith
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IRepaymentDetailContract
import com.telvovan.thirdaccessmodule.contract.presenter.RepaymentDetailPresenterImpl
import com.telvovan.thirdaccessmodule.model.BankBean
import com.telvovan.thirdaccessmodule.model.PayItems
import com.telvovan.thirdaccessmodule.model.RepayDetailBean
import com.telvovan.thirdaccessmodule.model.RepayMoneyBean
import com.telvovan.thirdaccessmodule.model.RepayPlan
import com.telvovan.thirdaccessmodule.model.RepaymentRecord
import com.telvovan.thirdaccessmodule.ui.adapter.RepaymentDetailListAdapter
import com.telvovan.thirdaccessmodule.ui.dialog.RepaymentPayDialog

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.third_activity_repayment_detail.*

@RouteNode(path = "/repaymentdetail", desc = "账单详情页面")
class RepaymentDetailActivity : AppBaseActivity<IRepaymentDetailContract.IRepaymentDetailPresenter>(),IRepaymentDetailContract.IRepaymentDetailView{

    // Set from the intent extra of the same name by the router's generated injector, like loanno
    // and pid below; it is passed unchanged to every presenter call and route.
    @Autowired(name = "uid")
    @JvmField
    var uid: String? = null

    @Autowired(name = "loanno")
    @JvmField
    var loanno: String? = null

    // Kept as a string and parsed to Long wherever it is used; a null value becomes 0.
    @Autowired(name = "pid")
    @JvmField
    var pid: String? = null

    // Replaced with a new adapter each time the detail loads; the toggle reads its rows and its
    // first-unpaid position.
    var repaymentDetailListAdapter: RepaymentDetailListAdapter? = null

    // The last loaded detail; the rate help dialogs and the contract page read it, and they fall
    // back to 0.0 or a "null" text when nothing has loaded.
    var repayDetailBean: RepayDetailBean? = null

    // The last successful quote, which the breakdown popup reads.
    var repayMoneyBean: RepayMoneyBean? = null

    // Tells whether the latest requested quote covers all remaining instalments. The toggle flips
    // it before sending, and a failed quote sets it back to false.
    var isRepayAll = false

    // The amount of the last successful quote, sent to the pay dialog; it stays "0.0" until a
    // quote succeeds.
    var needPayMoney = "0.0"
    // JSON of the pay items in the most recent successful quote. It is passed to the pay dialog.
    var payItemsStr = ""
    // JSON of the pay items in the most recent quote request, kept until that quote succeeds.
    private var pendingPayItemsStr = ""

    override fun getLayoutId(): Int {
        return R.layout.third_activity_repayment_detail
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }

    // The dialog gets the amount and the items from the last successful quote.
    override fun getLimitBankSuccess(bankBean : BankBean) {
        val dialog = RepaymentPayDialog()
        val bundle = Bundle()
        bundle.putSerializable("bank_info",bankBean)
        bundle.putString("pay_money",needPayMoney)
        bundle.putString("payitems_str",payItemsStr)
        bundle.putString("uid",uid)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager,"repaymentPayDialog")
    }

    override fun getRepayMoneyFailed(error: ApiException?) {
        isRepayAll = false
        showToast(error?.message ?: "")
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).apply {
            setTextColor(resources.getColor(R.color.textDefaultWhiteColor))
            text = "账单详情"
        }
        icTitleView.findViewById<ImageView>(R.id.iv_Right).setImageResource(R.drawable.ic_title_point)
        icTitleView.findViewById<View>(R.id.iv_Right).setOnClickListener {
             showPopupWindow(it)
        }
        // Loads the detail as soon as the views exist; a missing pid is sent as 0.
        presenter.getRepaymentDetail(uid,loanno, pid?.toLong() ?: 0)
        tv_submit.setOnClickListener {
            // Opens no dialog directly; getLimitBankSuccess does that once the bank data arrives.
            presenter.getLimitBank(uid)
        }
        tvRepaymentChange.setOnClickListener {
            // Example: with 5 rows and the first unpaid at index 2, one instalment quotes
            // subList(2, 3), one plan, while all instalments quote subList(2, 5), three plans.
            val position = repaymentDetailListAdapter?.firstNeedRepayPos ?: 0
            if (isRepayAll) {
                isRepayAll = false
                reqRepayMoney(repaymentDetailListAdapter?.datas?.subList(position,position+1))
            } else {
                isRepayAll = true
                reqRepayMoney(repaymentDetailListAdapter?.datas?.subList(position, repaymentDetailListAdapter?.datas?.size ?: position))
            }
        }
        ivDown.setOnClickListener {
            showRepayViewDetailView()
        }
    }

    override fun getRepaymentDetailSuccess(repayDetailBean: RepayDetailBean) {
        this.repayDetailBean = repayDetailBean
        // The status text comes from RepaymentRecord.getSatusName, so its wording depends on that
        // mapping.
        tvStatus.text = RepaymentRecord.getSatusName(repayDetailBean.status)
        tvLoanMoney.text = repayDetailBean.loanMoney.toString()
        tvLoanTimeLimit.text = "${repayDetailBean.loanDay}${repayDetailBean.termType}"
        // A term type of "天" gets the daily-rate title, and every other term type gets the monthly
        // one.
        if ("天" == repayDetailBean.termType) {
            tvFeilvTitle.text = "日费率"
        } else {
            tvFeilvTitle.text = "月费率"
        }
        tvFeilv.text = "${Arith.multiply2(repayDetailBean.dailyRate.toDouble(), 1.0).toString()}%"
        tvPaymentMethod.text = repayDetailBean.paymentMethod
        tvHasRepay.text = "${repayDetailBean.repayedMoney.toString()}元"
        tvNeedRepay.text = "${repayDetailBean.repayMoney.toString()}元"
        // The list is rebuilt before the search below, so the adapter and this loop see the same
        // plans.
        initAdapter(repayDetailBean.repayPlanList)
        //是否有待还金额
        if (repayDetailBean.repayMoney > 0 && repayDetailBean.repayPlanList?.isNotEmpty() == true) {
            //有代还金额
            var pos = -1
            for (index in 0 until repayDetailBean.repayPlanList.size) {
                val repayPlan = repayDetailBean.repayPlanList[index]
                if (RepayPlan.isNeedRepay(repayPlan.repayStatus)) {
                    pos = index
                    break
                }
            }
            // When a plan needs paying, only that one plan is quoted, which matches isRepayAll
            // being false. When no plan passes RepayPlan.isNeedRepay, the bar is hidden even
            // though repayMoney is positive.
            if (pos > -1) {
                reqRepayMoney(repayDetailBean.repayPlanList.subList(pos,pos + 1))
                tvRepaymentChange.isEnabled = true
                tv_submit.isEnabled = true
                rl_repayment.visibility = View.VISIBLE
            } else {
                rl_repayment.visibility = View.GONE
            }
        }

    }

    fun reqRepayMoney(subList: List<RepayPlan>?) {
        // A null or empty list sends no request and leaves pendingPayItemsStr as it was.
        subList?.let {
            if(it.isNotEmpty()){
                val payItems = mutableListOf<PayItems>()
                it.forEach {
                        // Each item takes its plan, term and bid fields from the plan and the
                        // activity's pid, so every item in one request shares the same pid.
                        payItems.add(
                            PayItems(
                                planId = it.planId,
                                pid = pid?.toLong() ?: 0,
                                termNum = it.termNum,
                                bid = it.bid
                            )
                        )
                }
                pendingPayItemsStr = Gson().toJson(payItems)
                presenter.queryRepayMoney(uid, pendingPayItemsStr)
            }
        }
    }

    override fun getRepayMoneySuccess(repayMoneyBean: RepayMoneyBean) {
        this.repayMoneyBean = repayMoneyBean
        repayMoneyBean?.run {
            // The amount and the serialized items are stored together, so the pay dialog never
            // pairs an amount with items from a different quote.
            needPayMoney = repayMoney
            this@RepaymentDetailActivity.payItemsStr = pendingPayItemsStr
            // Tells the adapter which scope the shown quote covers, so its rows can match the
            // toggle.
            repaymentDetailListAdapter?.setRepayAll(isRepayAll)
            if (isRepayAll) {
                tvRepaymentChange.setBackgroundResource(R.drawable.third_ic_repayment_check)
                tv_fujia.visibility = View.VISIBLE
                // Math.abs shows the interest reduction without a sign; for example, "-3.5" is
                // displayed as 3.5.
                tv_fujia.text = "含附加费用${Arith.formatString(penalty)}元 " +
                        " 利息减免：${Math.abs(interestReduce.toDouble())}元"
            } else {
                tvRepaymentChange.setBackgroundResource(R.drawable.third_ic_repayment_uncheck)
                tv_fujia.visibility = View.GONE
            }
            val prefix = "待支付 ${repayMoneyBean.repayMoney}元"
            val spanString = SpannableString(prefix)
            // The colour runs from index 3 to just before the last character. For example, with
            // repayMoney "100.00" the text "待支付 100.00元" has length 11, so indices 3 through 9 are
            // coloured: the space and the amount, but not the trailing unit.
            spanString.setSpan(ForegroundColorSpan(resources.getColor(R.color.c3a06c)), 3, spanString.length-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_repayemnt_amount.text = spanString
        }
    }

    fun initAdapter(repayPlanList: List<RepayPlan>?) {
        repaymentDetailListAdapter = RepaymentDetailListAdapter(this)
        repaymentDetailListAdapter?.refreshDatas(repayPlanList)
        rvRepayment.layoutManager = LinearLayoutManager(this)
        rvRepayment.adapter = repaymentDetailListAdapter
        // Turning off nested scrolling lets the list scroll together with its parent instead of on
        // its own.
        rvRepayment.isNestedScrollingEnabled = false
    }

    fun showRepayViewDetailView() {
        val detailView = LayoutInflater.from(
            context).inflate(R.layout.third_view_repayment_preview_detail, null, false)
        // A full-screen, focusable popup; the ColorDrawable background lets touches outside it
        // dismiss it.
        PopupWindow(detailView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).run {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable())
            // Anchored to the content view at top-left with no offset, so it covers the whole
            // content area.
            showAtLocation(window.decorView.findViewById<View>(android.R.id.content),Gravity.TOP or Gravity.LEFT,0,0)
            detailView.findViewById<View>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
            detailView.findViewById<View>(R.id.tv_repayment).setOnClickListener {
                this.dismiss()
                // Dismisses first and then starts the same bank-limit request as the submit
                // button.
                presenter.getLimitBank(uid)
            }
            detailView.findViewById<TextView>(R.id.tv_benjin).text = "${Arith.formatString(repayMoneyBean?.capital)}元"
            detailView.findViewById<TextView>(R.id.tv_lixi).text = "${Arith.formatString(repayMoneyBean?.realInterest)}元"
            // Each fee row below is hidden only when its value parses to exactly 0.0. Before any
            // quote the safe call gives null, which is not equal to 0.0, so the row stays visible.
            if(repayMoneyBean?.interestReduce?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlLixijianmian).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_lixijianmian).text = "${Arith.formatString(repayMoneyBean?.interestReduce)}元"
                detailView.findViewById<View>(R.id.rlLixijianmian).visibility = View.VISIBLE
            }
            if(repayMoneyBean?.mngMoney?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlGuanlifei).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_guanlifei).text = "${Arith.formatString(repayMoneyBean?.mngMoney)}元"
                detailView.findViewById<View>(R.id.rlGuanlifei).visibility = View.VISIBLE
            }
            if(repayMoneyBean?.realOperatingMngFee?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlYunyin).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_yunyin).text = "${Arith.formatString(repayMoneyBean?.realOperatingMngFee)}元"
                detailView.findViewById<View>(R.id.rlYunyin).visibility = View.VISIBLE
            }
            if(repayMoneyBean?.overduePenalty?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlYuqifei).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_yuqifei).text = "${Arith.formatString(repayMoneyBean?.overduePenalty)}元"
                detailView.findViewById<View>(R.id.rlYuqifei).visibility = View.VISIBLE
            }
            if(repayMoneyBean?.penaltyReduce?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlYuqifeijianmian).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_yuqifeijianmian).text = "${Arith.formatString(repayMoneyBean?.penaltyReduce)}元"
                detailView.findViewById<View>(R.id.rlYuqifeijianmian).visibility = View.VISIBLE
            }
            if(repayMoneyBean?.penalty?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlWeiyuejin).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_weiyuejin).text = "${Arith.formatString(repayMoneyBean?.penalty)}元"
                detailView.findViewById<View>(R.id.rlWeiyuejin).visibility = View.VISIBLE
            }
            if(repayMoneyBean?.otherMoney?.toDouble() == 0.0){
                detailView.findViewById<View>(R.id.rlOther).visibility = View.GONE
            } else {
                detailView.findViewById<TextView>(R.id.tv_other).text = "${Arith.formatString(repayMoneyBean?.otherMoney)}元"
                detailView.findViewById<View>(R.id.rlOther).visibility = View.VISIBLE
            }
            // Unlike the fee rows, the total is shown without the unit suffix.
            detailView.findViewById<TextView>(R.id.tv_total).text = "${Arith.formatString(repayMoneyBean?.repayMoney)}"

            detailView.findViewById<View>(R.id.iv_detail_yuqi_warn).setOnClickListener {
                // The rate from the loaded detail, or 0.0 before it loads, is passed with 100.0 to
                // Arith.multiply2 and shown as a per-day percentage.
                AlertDialog.Builder(context).setMessage("逾期费=逾期金额（剩余本金+利息）× ${Arith.multiply2(repayDetailBean?.penaltyInterest ?: 0.0,100.0)}%/天")
                        .setCancelable(false).setPositiveButton("确定",{ dialoginter: DialogInterface, _: Int ->
                            dialoginter.run {
                                dismiss()
                            }
                        }).show()
            }
            detailView.findViewById<View>(R.id.iv_detail_weiyuejin_warn).setOnClickListener {
                // Built the same way as the overdue-fee help, but from penaltyRate and without the
                // per-day unit.
                AlertDialog.Builder(context).setMessage("提前还款违约金指提前还款需支付的额外费用，违约金=剩余待还本金×${Arith.multiply2(repayDetailBean?.penaltyRate ?: 0.0,100.0)}%")
                        .setCancelable(false).setPositiveButton("确定",{ dialoginter: DialogInterface, _: Int ->
                            dialoginter.run {
                                dismiss()
                            }
                        }).show()
            }
        }
    }

    fun showPopupWindow(view: View) {
        val popView = LayoutInflater.from(context).inflate(R.layout.third_view_popup_repay_detail, null, false)
        // A fixed 116 by 84 dp menu, converted to pixels for the current screen density.
        val pw = PopupWindow(popView, UiUtils.dp2px(context, 116), UiUtils.dp2px(context, 84), true)
        pw.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pw.isOutsideTouchable = true
        // The drop-down starts at the anchor's bottom-left corner and is shifted left by the
        // anchor's width plus 1 dp and up by 15 dp. For example, with a 48 px anchor and 3 px per
        // dp, the offsets are -51 px and -45 px.
        pw.showAsDropDown(view,-(view.width + UiUtils.dp2px(context,1)),-UiUtils.dp2px(context,15))
        popView.findViewById<View>(R.id.tvProtocol).setOnClickListener {
            gotoProtocol()
        }
        popView.findViewById<View>(R.id.tvChangeRecord).setOnClickListener {
            // Opens the change-record list through the router, passing uid and the loan number in
            // the query.
            UIRouter.getInstance().openUri(context,"Black://third/changeRecordList?uid=$uid&loanNo=$loanno",null)
        }
    }

    fun gotoProtocol() {
        val bundle = Bundle()
        // Builds the contract page address from the loaded detail's loan number; before the detail
        // loads, the template inserts the text "null".
        bundle.putString("url","https://clapp.lender.example/v1/h5/app/contract/borrow?loanNo=${repayDetailBean?.loanNo}")
        UIRouter.getInstance().openUri(context,"Black://app/web",bundle)
    }

    // The pay dialog starts the signing page from this activity; its result is the dialog's.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The tag matches the one used when the dialog is shown; if that dialog is not attached,
        // the lookup gives null and nothing is forwarded.
        supportFragmentManager.findFragmentByTag("repaymentPayDialog")?.onActivityResult(requestCode, resultCode, data)
    }

    override fun createPresenter(): IRepaymentDetailContract.IRepaymentDetailPresenter {
        // The presenter gets this activity as its view, so every result comes back through the
        // callbacks above.
        return RepaymentDetailPresenterImpl(this)
    }

}
