/*
 * Shows the about screen, which has a back button, the app version and three rows: one routes to
 * the help page and two open web pages whose addresses are read from QueryUrlDataBean. Views are
 * looked up through getCachedView, which remembers each findViewById result by id. Web pages open
 * through openWebPage, which passes the address under "url" to the app's web route.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.utils.ToolUtils
import com.telvovan.libcore.view.ItemArrowRightView
import com.telvovan.usermodule.R

@RouteNode(path = "/about", desc = "关于联合黑卡页面")
class AboutActivity : AppBaseActivity<Any>() {

    override fun getLayoutId(): Int {
        return R.layout.user_activity_about
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }

        val tvTitle = findViewById<TextView>(R.id.tv_TitleName)
        tvTitle.text = "关于联合黑卡"

        val tvVersion = getCachedView(R.id.tvVersion) as TextView
        tvVersion.text = "版本号：V${ToolUtils.getVersionName(this)}"

        val commonProblems = getCachedView(R.id.arvCommonProblems) as ItemArrowRightView
        commonProblems.setOnClickListener {
            UIRouter.getInstance().openUri(context, "Black://user/helpfeedback", null)
        }

        val connectUs = getCachedView(R.id.arvConnectUs) as ItemArrowRightView
        connectUs.setOnClickListener {
            // The address is read when the row is clicked, so a value filled in after the screen
            // opened is still used; a missing holder or an empty address makes the click do
            // nothing.
            val url = QueryUrlDataBean.queryUrlDataBean?.about_contact
            if (url != null && url.isNotEmpty()) {
                openWebPage(url)
            }
        }

        val rule = getCachedView(R.id.arvRule) as ItemArrowRightView
        rule.setOnClickListener {
            val url = QueryUrlDataBean.queryUrlDataBean?.agreement_member
            if (url != null && url.isNotEmpty()) {
                openWebPage(url)
            }
        }
    }

    fun openWebPage(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        UIRouter.getInstance().openUri(context, "Black://app/web", bundle)
    }

    override fun setEventListener() {}

    override fun initData(savedInstanceState: Bundle?) {}

    private var viewCache: HashMap<Int, View>? = null

    // Looks up a view by id once and caches it
    fun getCachedView(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }

        // A miss goes to findViewById. A null result is stored too, but it still reads back as a
        // miss, so an id that is not found is looked up again on every call.
        var v = viewCache!![id]

        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }

        return v
    }

    override fun createPresenter(): Any? = BasicPresnter(this);
}
