/*
 * Shows the user's already-verified real name and ID card number read-only. initViews asks
 * RealNameProfilePresenterImpl for the profile, and the answer comes back through
 * reqRealNameProfileSuccess, which fills the two rows.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IRealNameProfileContract
import com.telvovan.usermodule.contract.presenter.RealNameProfilePresenterImpl
import com.telvovan.usermodule.model.RealNameProfileBean

import kotlinx.android.synthetic.main.user_activity_real_name_profile.*

@RouteNode(path = "/alreadyrealname",desc = "已实名认证页面")
class RealNameProfileActivity : AppBaseActivity<RealNameProfilePresenterImpl>(),IRealNameProfileContract.IRealNameProfileView{

    override fun getLayoutId(): Int = R.layout.user_activity_real_name_profile

    override fun createPresenter(): RealNameProfilePresenterImpl {
        return RealNameProfilePresenterImpl(this)
    }

    override fun setEventListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews(saveInstanceState: Bundle?) {
        // The back arrow finishes at once, with no confirmation step.
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "实名认证"
        presenter.reqRealNameProfile()
    }

    // A null bean passes null to both rows, so whatever setRightTextStr shows for null appears
    // there.
    override fun reqRealNameProfileSuccess(realNameProfileBean: RealNameProfileBean?) {
        dtvName.setRightTextStr(realNameProfileBean?.realname)
        dtvIdCard.setRightTextStr(realNameProfileBean?.idCardNum)
    }
}
