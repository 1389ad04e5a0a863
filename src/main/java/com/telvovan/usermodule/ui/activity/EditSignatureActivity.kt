/*
 * Shows a screen for editing the user's signature, prefilled from the "signature" route extra,
 * with a counter of remaining characters. initViews wires the title bar's back and done buttons
 * and attaches this activity as the text watcher. Only the afterTextChanged callback does any
 * work. Pressing done sends the text to the server, and a successful reply broadcasts the new text
 * on RxBus and closes the screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.PersonInfoSignatureEvent
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.net.IUserModuleServerApi
import kotlinx.android.synthetic.main.user_activity_edit_signature.*
import kotlin.jvm.JvmField

@RouteNode(path = "/editSignature", desc = "设置个性签名")
class EditSignatureActivity : AppBaseActivity<Any>(), TextWatcher {
    /**
     * Filled from the launch intent by the generated injector. That injector replaces the empty
     * default with null when the extra is missing.
     */
    @Autowired(name = "signature")
    @JvmField
    var signature: String? = ""
    override fun getLayoutId(): Int = R.layout.user_activity_edit_signature

    override fun createPresenter(): Any? {
        return BasicPresnter<IBaseView>(this)
    }

    override fun setEventListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "设置个性签名"
        val tvRight = icTitleView.findViewById<View>(R.id.tv_Right) as TextView
        tvRight.text = "完成"
        tvRight.setTextColor(resources.getColor(R.color.c3a06c))
        tvRight.setOnClickListener {
            updateSignature()
        }
        // The watcher is attached before setText so that the counter covers the prefilled value; a
        // 12-character signature shows 18.
        etSignature.addTextChangedListener(this)
        etSignature.setText(signature)
    }

    override fun afterTextChanged(s: Editable?) {
        // Remaining count is 30 minus the current length. A null Editable counts as empty and
        // shows 30.
        tvAvailableLength.text = "${30 - (s?.length ?: 0)}"
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * 更改个性签名
     */
    fun updateSignature() {
        val bodyEntity = HashMap<String, Any?>()
        // The Editable goes into the map as it is, while the event below converts the text with
        // toString.
        bodyEntity["signature"] = etSignature.text
        RetrofitUtils
                .createService(IUserModuleServerApi::class.java)
                .editPersonInfo(bodyEntity)
                .compose(LifyCyclerTransformer<BaseBean>(this))
                .subscribeWithListener(context) {
                    // The broadcast and finish run only when the request emits a result.
                    onNext {
                        RxBus.getDefault().post(PersonInfoSignatureEvent(etSignature.text.toString()))
                        finish()
                    }
                }
    }
}
