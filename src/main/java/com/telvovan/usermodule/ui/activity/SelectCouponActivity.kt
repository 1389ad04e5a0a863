/*
 * Lets the user pick a coupon from two tabbed pages and returns the choice to the caller as JSON.
 * setupCouponPages puts two SelectCouponFragment pages in the pager. One gets 1 and the
 * preselected code, and the other gets 0 and an empty code. It then subscribes to
 * CouponSelectEvent on RxBus to record the latest choice in selectedCoupon. The title back arrow,
 * the system back key and the no-coupon button all end in finishWithResult.
 */
package com.telvovan.usermodule.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BaseFragmentAdapter
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.CouponDetailVo
import com.telvovan.usermodule.model.CouponSelectEvent
import com.telvovan.usermodule.ui.fragment.SelectCouponFragment

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.user_activity_select_coupon.*

/**
 * 选择优惠kotlin
 */
@RouteNode(path = "/selectCouponList",desc = "礼券列表")
class SelectCouponActivity : AppBaseActivity<Any>(){

    @JvmField @Autowired(name = "productSpecCode")
    var productSpecCode : String? = null
    @JvmField @Autowired(name = "productSpecCount")
    var productSpecCount : String? = null
    @JvmField @Autowired(name = "selectCouponCode")
    var selectCouponCode : String? = null

    // Null means no coupon is chosen, and finishWithResult then leaves out the "couponJson" extra.
    private var selectedCoupon: CouponDetailVo? = null


    fun setSelectedCoupon(couponDetail: CouponDetailVo?) {
        this.selectedCoupon = couponDetail
    }

    protected override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun getLayoutId(): Int = R.layout.user_activity_select_coupon

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finishWithResult() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "我的礼券"
        setupCouponPages()
    }

    fun setupCouponPages() {
        val fragments = arrayListOf<Fragment>()
        fragments.add(SelectCouponFragment.newInstance(productSpecCode,productSpecCount,1,selectCouponCode))
        fragments.add(SelectCouponFragment.newInstance(productSpecCode,productSpecCount,0,""))
        val adapter = BaseFragmentAdapter(supportFragmentManager,fragments, arrayOf("可使用优惠","不可使用优惠"))
        vpCoupon.adapter = adapter
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        vpCoupon.offscreenPageLimit = 2
        tabCoupon.setupWithViewPager(vpCoupon)
        btnNoCoupon.setOnClickListener {
            // Posting a null selection tells every subscriber the coupon was cleared. The local
            // field is then cleared directly before finishing.
            RxBus.getDefault().post(CouponSelectEvent(null))
            setSelectedCoupon(null)
            finishWithResult()
        }
        // Each event overwrites the selection, so the most recent pick from either page wins.
        addSubscription(RxBus.getDefault().toObserverable(CouponSelectEvent::class.java).subscribe {couponSelect ->
            setSelectedCoupon(couponSelect.couponDetailVo)
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onBackPressed() {
        // super is not called, so leaving by the back key still goes through finishWithResult and
        // sets a result.
        finishWithResult()
    }

    fun finishWithResult() {
        val intent = Intent()
        selectedCoupon?.let {
            // The chosen coupon is serialized with Gson, and the caller reads it back from
            // "couponJson".
            intent.putExtra("couponJson",Gson().toJson(selectedCoupon))
        }
        // The result is RESULT_OK even when nothing is chosen; callers can tell that case by the
        // missing "couponJson" extra.
        this@SelectCouponActivity.setResult(Activity.RESULT_OK,intent)
        this@SelectCouponActivity.finish()
    }

}
