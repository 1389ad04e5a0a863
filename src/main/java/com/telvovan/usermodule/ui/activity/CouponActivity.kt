/*
 * Lists the user's coupons in three tabs backed by CouponFragment instances for indexes 0, 1 and
 * 2, titled unused, used and expired. The title bar closes the page or opens the add-coupon page,
 * and an AddCouponEvent on RxBus moves the pager back to the first tab.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BaseFragmentAdapter
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.AddCouponEvent
import com.telvovan.usermodule.ui.fragment.CouponFragment
import kotlinx.android.synthetic.main.user_activity_coupon.*
import rx.functions.Action1

@RouteNode(desc = "礼券列表", path = "/couponList")
class CouponActivity : AppBaseActivity<Any>() {

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int = R.layout.user_activity_coupon

    override fun setEventListener() {

    }

    override fun createPresenter(): Any? = BasicPresnter(this)

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById(R.id.tv_TitleName) as TextView).text = "我的礼券"
        (icTitleView.findViewById(R.id.tv_Right) as TextView).text = "添加优惠券"
        icTitleView.findViewById<View>(R.id.tv_Right).setOnClickListener { UIRouter.getInstance().openUri(context, "Black://user/addCoupon", null) }
        // Registered through addSubscription; after a coupon is added the pager returns to the
        // unused tab, where a new coupon belongs.
        addSubscription(RxBus.getDefault().toObserverable(AddCouponEvent::class.java).subscribe(object : Action1<AddCouponEvent> {
            override fun call(t: AddCouponEvent) {
                vpCoupon.currentItem = 0
            }
        }))
        setupViewPager()
    }

    fun setupViewPager() {
        val fragments = ArrayList<Fragment>()
        fragments.add(CouponFragment.newInstance(0))
        fragments.add(CouponFragment.newInstance(1))
        fragments.add(CouponFragment.newInstance(2))
        val titles = arrayOf("未使用", "已使用", "已过期")
        // The fragments and titles line up by position, so each tab gets the title at its index.
        val adapter = BaseFragmentAdapter(supportFragmentManager, fragments, titles)
        vpCoupon.adapter = adapter
        // A limit of 3 covers both other pages, so all three fragments stay alive and are not
        // recreated when switching tabs.
        vpCoupon.offscreenPageLimit = 3
        tabCoupon.setupWithViewPager(vpCoupon)
    }
}
