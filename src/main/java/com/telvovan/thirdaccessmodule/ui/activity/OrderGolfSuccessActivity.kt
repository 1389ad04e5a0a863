/*
 * Shows the screen reached after a golf booking succeeds. The title bar's back icon and the system
 * back key both go through openMineOrder, which opens the order list through the router and closes
 * this screen. The connect button runs onCustomerClick and then closes.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.thirdaccessmodule.R
import kotlinx.android.synthetic.main.third_activity_order_golf_success.*

@RouteNode(path = "/orderGolfSuceess", desc = "预订高尔夫成功页面")
class OrderGolfSuccessActivity : AppBaseActivity<Any>() {
    override fun getLayoutId(): Int = R.layout.third_activity_order_golf_success

    override fun initViews(saveInstanceState: Bundle?) {

        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            openMineOrder()
        }
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).text = "预订成功"
        btnConnect.setOnClickListener {
            onCustomerClick()
            finish()
        }
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun setEventListener() {}

    // Overridden without calling super, so back always goes to the order list instead of only
    // closing this screen.
    override fun onBackPressed() {
        openMineOrder()
    }

    /**
     * 打开我的订单列表
     */
    private fun openMineOrder() {
        UIRouter.getInstance().openUri(context, "Black://user/mineorder?orderType=13", null)
        // Closed after the router call, so returning from the order list does not land back on
        // this success screen.
        finish()
    }
}
