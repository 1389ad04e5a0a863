/*
 * Lets the user type feedback and submit it. The submit button is enabled only while the input is
 * non-empty, the click hands the text to the presenter, and the presenter's submitSuccess callback
 * shows a toast and closes the screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IFeedbackContract
import com.telvovan.usermodule.contract.presenter.FeedbackPresenterImpl
import kotlinx.android.synthetic.main.user_activity_feedback.*

@RouteNode(path = "/feedback", desc = "建议反馈页面")
class FeedbackActivity : AppBaseActivity<Any>(), IFeedbackContract.IFeedbackView {

    override fun initData(savedInstanceState: Bundle?) {}

    override fun getLayoutId() = R.layout.user_activity_feedback

    override fun setEventListener() {}

    override fun createPresenter(): Any = newPresenterImpl()

    protected fun newPresenterImpl(): IFeedbackContract.IFeedbackPresenter = FeedbackPresenterImpl(this)

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (findViewById<View>(R.id.tv_TitleName) as TextView).text = "用户反馈"
        etFeedBack.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Re-evaluated after every edit, so clearing the field disables submission again.
                tvSubmit.isEnabled = s != null && s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvSubmit.setOnClickListener {
            // Sends the raw text, with no trimming; a whitespace-only entry still counts as
            // non-empty.
            presenterOf(this).submitFeedbackContent(etFeedBack.text.toString())
        }
    }

    override fun submitSuccess() {
        showToast("我们已收到您的反馈！")
        finish()
    }

    companion object {
        @JvmStatic
        fun presenterOf(activity: FeedbackActivity) = activity.getPresenter() as IFeedbackContract.IFeedbackPresenter
    }
}
