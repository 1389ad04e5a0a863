/*
 * Shows a full-screen bottom sheet for paying a repayment from a bank card and submits the payment
 * to the server. The caller passes amount, uid, pay items and a serialized BankBean as fragment
 * arguments, which initViews copies into fields before filling the labels. Submitting runs
 * repayPay; error code 10014 leads to obtainSignUrl, which opens a web page for card signing and
 * disables submit until onActivityResult gets RESULT_OK. Every network Subscription is kept in
 * subscriptionList and cancelled in onDestroyView.
 */
package com.telvovan.thirdaccessmodule.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.base.ApplyManager
import com.telvovan.libcore.base.internal.BaseDialogFragment
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBeanForR
import com.telvovan.libcore.utils.Arith
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.BankBean
import com.telvovan.thirdaccessmodule.model.SingUrlResBean
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi
import com.telvovan.utilmodule.ToastUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import rx.Subscription

class RepaymentPayDialog : BaseDialogFragment() {
    /**
     * Filled from arguments in initViews; the amount keeps its "0.0" default and the strings fall
     * back to empty when an argument is absent.
     */
    var bankBean: BankBean? = null
    var needPayMoney = "0.0"
    var payItemStr = ""
    var uid = ""
    /**
     * Collects each request so onDestroyView can cancel callbacks that would otherwise call
     * requireView on a destroyed view.
     */
    var subscriptionList: ArrayList<Subscription> = arrayListOf()

    /**
     * Argument keys the caller must use when building the fragment's Bundle, plus the request code
     * that routes the signing result back.
     */
    companion object {
        const val EXTRA_PAY_MONEY = "pay_money"
        const val EXTRA_UID = "uid"
        const val EXTRA_PAYITEM_STR = "payitems_str"
        const val EXTRA_BANK_INFO = "bank_info"
        const val SignRequestCode = 1001
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.third_dialog_repayment_pay
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        bankBean = arguments?.getSerializable(EXTRA_BANK_INFO) as BankBean?
        needPayMoney = arguments?.getString(EXTRA_PAY_MONEY)?:"0.0"
        payItemStr = arguments?.getString(EXTRA_PAYITEM_STR)?:""
        uid = arguments?.getString(EXTRA_UID)?:""
        // The same amount string is shown in two places and is sent unchanged to the server in
        // repayPay.
        requireView().findViewById<TextView>(R.id.tv_repay_amount).text = "${needPayMoney}元"
        requireView().findViewById<TextView>(R.id.tv_text_bank_pay).text = "${needPayMoney}元"

        //银行卡logo
        ImageUtils.Builder(context, requireView().findViewById<ImageView>(R.id.iv_bank_logo)).setUrl("${bankBean?.logoUrl}${bankBean?.bankCode}@2x.png").load()

        //银行卡名称+尾号
        requireView().findViewById<TextView>(R.id.tv_bank_name).text = "${bankBean?.bankName}${bankBean?.bankNo?.substring((bankBean?.bankNo?.length ?: 4) - 4)}"
        //银行卡限额信息
        requireView().findViewById<TextView>(R.id.tv_bank_detail).text = "单笔限额${Arith.formatDouble(Arith.divide2(java.lang.Double.parseDouble(bankBean?.perTxnMaxAmt),10000.0))}万,今日剩余可充值余额${Arith.formatDouble(Arith.divide2(java.lang.Double.parseDouble(bankBean?.surplusAmountDay),10000.0))}万"

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            repayPay()
        }
    }

    private fun repayPay() {
        val subscription = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .repayPay(uid, payItemStr, needPayMoney)
                .compose(ApplyManager.applyLoadingForR<BaseBeanForR>(this.context))
                .subscribeWithListener(this.context) {
                    onNextAction {
                        // The paid amount travels to the success page as a query parameter before
                        // this dialog closes.
                        UIRouter.getInstance().openUri(context, "Black://third/repaysuccess?repayMoney=" + needPayMoney, null)
                        this@RepaymentPayDialog.dismiss()
                    }
                    onErrorAction {
                        // Errors are split three ways: code 10014 asks the user to sign first, any
                        // other positive code such as 500 opens the tip dialog, and a null error,
                        // zero or negative code such as -1 only shows a toast.
                        if (it?.code == 10014) {
                            AlertDialog.Builder(this@RepaymentPayDialog.mContext!!)
                                    .setMessage("因银行系统升级，本次支付需要先进行签约认证")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("立即认证") { dialog, _ ->
                                        dialog.dismiss()
                                        obtainSignUrl()
                                    }
                                    .create().show()
                        } else if ((it?.code ?: 0) > 0) {
                            showErrorTipDialog(it?.message)
                        } else {
                            ToastUtil.showToast(it?.message)
                        }
                    }
                }
        subscription?.let { subscriptionList.add(it) }
    }

    /**
     * 显示温馨提示dialog
     */
    fun showErrorTipDialog(errorMsg: String?) {
        // Null or empty messages show nothing at all.
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            val dialog = CustomDialog()
            dialog.setContent(errorMsg)
            dialog.setRightBtnName("知道了")
            dialog.setOnRightClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            // Hosted in childFragmentManager, so it lives with this dialog fragment.
            dialog.show(childFragmentManager, "errorDialog")
        }
    }

   internal fun obtainSignUrl() {
        // Submit stays disabled from here until onActivityResult sees a successful signing result.
        requireView().findViewById<Button>(R.id.btn_submit).isEnabled = false
        val subscription = RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .obtainSignUrl(uid)
                .compose(ApplyManager.applyLoadingForR<SingUrlResBean>(this.context))
                .map { it.data }
                .subscribeWithListener(this.context) {
                    onNextAction {
                        // Builds a form-encoded body with each value URL-encoded as UTF-8, in the
                        // order merchantNo, reqData, serviceName, sign.
                        var postData = StringBuilder()
                        try {
                            postData.append("merchantNo=" + URLEncoder.encode(it.deductProtocalRequestParam.merchantNo, "UTF-8"))
                            postData.append("&reqData=" + URLEncoder.encode(it.deductProtocalRequestParam.reqData, "UTF-8"))
                            postData.append("&serviceName=" + URLEncoder.encode(it.deductProtocalRequestParam.serviceName, "UTF-8"))
                            postData.append("&sign=" + URLEncoder.encode(it.deductProtocalRequestParam.sign, "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                        var args = Bundle()
                        args.putString("url", it.signUrl)
                        args.putString("postData", postData.toString())
                        // Passing SignRequestCode makes the signing page's result arrive in
                        // onActivityResult.
                        UIRouter.getInstance().openUri(context, "Black://app/thirdweb", args, SignRequestCode)
                    }
                }
        subscription?.let { subscriptionList.add(it) }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SignRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK re-enables submit, so a cancelled signing leaves the button
                    // disabled.
                    requireView().findViewById<Button>(R.id.btn_submit).isEnabled = true
                }
            }
        }
    }

    override fun onDestroyView() {
        if (!subscriptionList.isEmpty()) {
            for (s in subscriptionList) {
                // Skips subscriptions that have already finished or been cancelled.
                if (s != null && !s.isUnsubscribed) {
                    s.unsubscribe()
                }
            }
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // Anchors the window to the bottom and removes the decor padding so the layout can
            // fill the whole screen.
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen theme has to be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, which is why this runs before
        // the base class creates the view.
        initWindowStyle()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initWindowStyle() {
        // Relies on the dialog already existing when onCreateView runs.
        val dialog = dialog!!
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // Translucent black backdrop; taps outside the content do not cancel the dialog.
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#cc000000")))
        dialog.setCanceledOnTouchOutside(false)
    }
}
