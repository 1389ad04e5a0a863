/*
 * Provides a test screen for third-party web pages. Text typed into the input field is mirrored
 * into a label. Tapping the label sends the typed text to the server and replaces the label with
 * the returned data. The Go button routes to the third-party web page, passing the label's current
 * text under the "url" key.
 */
package com.telvovan.blackcard.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.blackcard.R
import com.telvovan.blackcard.net.IMainModuleServerApi
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.subscribeWithListener

@RouteNode(path = "/testthirdweb", desc = "测试第三方网页")
class TestThirdWebActivity : AppBaseActivity<Any>() {
    override fun createPresenter(): Any? {
        return BasicPresnter(this)
    }


    override fun initViews(saveInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvUrl).setOnClickListener { getUrl() }
        // Every edit overwrites the label, which also discards any server result shown there.
        findViewById<EditText>(R.id.etUrl).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvUrl).text = findViewById<EditText>(R.id.etUrl).text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<Button>(R.id.btnGoto).setOnClickListener {
            val bundle = Bundle()
            // The label's text is sent, not the input field's, so the server result is passed on
            // if it was fetched after the last edit.
            bundle.putString("url", findViewById<TextView>(R.id.tvUrl).text.toString())
            UIRouter.getInstance().openUri(context, "Black://app/thirdweb", bundle)
        }
    }


    private fun getUrl() {
        val service = RetrofitUtils.createService(IMainModuleServerApi::class.java)
        // The raw input text is sent as the request argument. The response is bound to this
        // activity's lifecycle through LifyCyclerTransformer, and only its data field is kept.
        val observable = service.getPADoctorUrlWithoutToken(findViewById<EditText>(R.id.etUrl).text.toString())
            .compose(LifyCyclerTransformer(this))
            .map { t -> t.data }

        observable.subscribeWithListener(context) {
            onNext {
                findViewById<TextView>(R.id.tvUrl).text = it
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_third_web
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventListener() {
    }
}
