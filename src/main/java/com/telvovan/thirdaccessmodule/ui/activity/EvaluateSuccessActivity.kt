/*
 * Shows the confirmation screen after an evaluation is submitted, with a fixed title and a back
 * arrow that only finishes it. orderType is injected from the launching intent as a string; the
 * button opens the user's order list route with orderType parsed to Int, where a non-numeric value
 * throws NumberFormatException on tap, then finishes this screen. Views are found through the same
 * lazily built id cache as the evaluation screen.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.thirdaccessmodule.R

@RouteNode(path = "/evaluateSuccess", desc = "评价成功页面")
class EvaluateSuccessActivity : AppBaseActivity<Any>() {
    private var viewCache: HashMap<Int, View?>? = null

    @JvmField
    @Autowired(name = "orderType")
    var orderType: String? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_evaluate_result
    }

    override fun setEventListener() {
    }

    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewCached(R.id.icTitleView)!!.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (findViewCached(R.id.icTitleView)!!.findViewById<View>(R.id.tv_TitleName) as TextView).text = "评分"
        (findViewCached(R.id.btnEvaluateMore) as TextView).setOnClickListener{
            UIRouter.getInstance().openUri(getContext(),"Black://user/mineorder?orderType=${orderType?.toInt()}", null)
            finish()
        }
    }

    /**
     * A null lookup is stored but treated as a miss, so findViewById runs again on each call for
     * that id.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
