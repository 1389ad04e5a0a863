/*
 * Shows the result screen after a card replacement request. The title back icon, the confirm
 * button and the system back key all call openMineOrder. That routes to the order list with
 * orderType=2 and closes this screen, so the user never simply steps back from here.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.usermodule.R

import kotlinx.android.synthetic.main.user_activity_apply_card_replacement_result.*

/**
 * 补卡申请成功界面
 */
@RouteNode(path = "/replacementresult", desc = "补卡申请成功页面")
class CardReplacementResultActivity : AppBaseActivity<Any?>() {

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_apply_card_replacement_result
    }

    override fun setEventListener() {
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {

        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            openMineOrder()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "申请补卡"

        btnConfirm.setOnClickListener {
            openMineOrder()
        }
    }

    // super is not called, so the default back behaviour never runs and the order-list route is
    // always used.
    override fun onBackPressed() {
        openMineOrder()
    }

    /**
     * 打开我的订单
     */
    fun openMineOrder() {
        // The route is opened from this activity's context before finish removes it.
        UIRouter.getInstance().openUri(context, "Black://user/mineorder?orderType=2", null)
        finish()
    }
}
