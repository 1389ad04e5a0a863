/*
 * Shows the repayment success screen with the paid amount. The amount comes from the
 * router-injected repayMoney string, formatted with Arith.formatString. The back icon and the
 * submit button both just close the screen. initData and setEventListener do nothing.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.utils.Arith
import com.telvovan.thirdaccessmodule.R
import kotlinx.android.synthetic.main.third_activity_repayment_success.*
import kotlin.jvm.JvmField

@RouteNode(path = "/repaysuccess", desc = "还款成功页面")
class RepaymentRepaySuccessActivity : AppBaseActivity<Any>() {
    /**
     * Set by the router injector from the "repayMoney" intent extra. initViews reads it, so
     * injection must happen before initViews.
     */
    @JvmField
    @Autowired(name = "repayMoney")
    var repayMoney: String? = null

    override fun getLayoutId(): Int = R.layout.third_activity_repayment_success

    override fun initViews(saveInstanceState: Bundle?) {

        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = "还款成功"
        // The label reads "Amount paid:" followed by the formatted amount.
        tvPayMoney.text = "支付金额：${Arith.formatString(repayMoney)}"
        btn_submit.setOnClickListener {
            finish()
        }
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {

    }
}
