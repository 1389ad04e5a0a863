/*
 * Lets the user type a coupon code and submit it to the user-module server API. Each edit to the
 * code field re-checks whether the add button may be used. Tapping add sends the field's text with
 * the request bound to the activity's lifecycle. On success it posts an AddCouponEvent on RxBus
 * and closes, so other subscribers learn a coupon was added.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.AddCouponEvent
import com.telvovan.usermodule.net.IUserModuleServerApi
import kotlinx.android.synthetic.main.user_activity_add_coupon.*

@RouteNode(path = "/addCoupon", desc = "添加优惠券页面")
class AddCouponActivity : AppBaseActivity<Any>(), TextWatcher {
    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_add_coupon
    }

    override fun initViews(saveInstanceState: Bundle?) {
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "添加优惠券"
    }

    override fun setEventListener() {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        // The activity is its own TextWatcher, so afterTextChanged runs after every edit.
        etCoupon.addTextChangedListener(this)
        btnAdd.setOnClickListener {
            RetrofitUtils.createService(IUserModuleServerApi::class.java)
                    .addCoupon(etCoupon.text.toString())
                    .compose(LifyCyclerTransformer<BaseBean>(this))
                    .subscribeWithListener(this) {
                        // Only the success callback is set here; the event is posted before
                        // finish().
                        setOnNextAction {
                            RxBus.getDefault().post(AddCouponEvent())
                            finish()
                        }
                    }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Enabled only at exactly 10 characters: 9 or 11 disable it, and null text compares false.
        btnAdd.isEnabled = etCoupon.text?.length == 10
    }

    // Empty; TextWatcher requires it.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
