/*
 * Shows the result screen after a purchase: the title bar's back arrow and the confirm button both
 * close it, the title is set to 贵宾厅, and a gift URL is requested from the server. Only when that
 * request returns a non-empty URL does the goto button appear, and it opens the URL in the
 * router's thirdweb page. All setup happens in initViews, since initData and setEventListener are
 * empty.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R

/**
 * @display 龙腾结果页面
 */
@RouteNode(desc = "龙腾购买结果页面", path = "/dragonresult")
class DragonOrderResultActivity: AppBaseActivity<Any>(){
    override fun getLayoutId(): Int {
        return R.layout.user_activity_dragon_result
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // The back arrow is looked up inside the included title view, not the root layout.
        findViewById<View>(R.id.icTitleView).findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.icTitleView).findViewById<TextView>(R.id.tv_TitleName).text = "贵宾厅"

       // LifyCyclerTransformer(this) binds the request to this activity's lifecycle, and map
       // unwraps the response to its data field, the URL.
       RetrofitUtils.createService(ILibcoreModuleServerApi::class.java)
               .getOpenGiftUrl()
               .compose(LifyCyclerTransformer(this))
               .map { it.data }
               .subscribeWithListener (context){
                   // With a null or empty URL nothing changes, so tvGotoDragon keeps the
                   // visibility set in the layout.
                   onNextAction { url ->
                        if(url!=null && url.isNotEmpty()){
                            // 显示
                            findViewById<TextView>(R.id.tvGotoDragon).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvGotoDragon).setOnClickListener {
                                val bundle = Bundle()
                                bundle.putString("url", url)
                                // The URL travels in the bundle under the key "url", which the
                                // thirdweb route reads.
                                UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
                            }
                        }
                   }
               }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventListener() {
    }

    /**
     * The presenter is a BasicPresnter even though the activity's type parameter is Any.
     */
    override fun createPresenter(): Any? = BasicPresnter(this)
}
