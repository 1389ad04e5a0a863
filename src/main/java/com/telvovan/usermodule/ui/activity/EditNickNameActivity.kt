/*
 * Screen for changing the user's nickname. The router injects the current name into nickName, and
 * initViews copies it into etNickName and turns the title bar's right text into a 完成 button. That
 * button rejects an empty field; otherwise updateNickName sends the text through editPersonInfo.
 * On success it posts a PersonInfoUpdateEvent with the new name and closes the screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.widget.TextView
import android.view.View
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.PersonInfoUpdateEvent
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.usermodule.R
import com.telvovan.usermodule.net.IUserModuleServerApi
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.user_activity_edit_nickname.*

@RouteNode(desc = "设置昵称", path = "/editNickName")
class EditNickNameActivity : AppBaseActivity<Any>() {

    // Filled by the router's autowiring under the key "nickName"; when nothing is passed, the
    // default "" leaves the field empty.
    @Autowired(name = "nickName")
    @JvmField var nickName: String? = ""

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.user_activity_edit_nickname

    override fun setEventListener() {
    }

    override fun createPresenter(): Any? {
        // A BasicPresnter is created for the base class, but this screen makes its request
        // directly rather than through a presenter.
        return BasicPresnter(this as IBaseView)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "设置昵称"
        (icTitleView.findViewById<View>(R.id.tv_Right) as TextView).run {
            text = "完成"
            setTextColor(resources.getColor(R.color.c3a06c))
            setOnClickListener {
                // This local shadows the nickName field and reads the edit text; only emptiness is
                // checked, so spaces pass.
                val nickName = etNickName.text
                if (nickName.isEmpty()) {
                    showToast("请填写昵称")
                    return@setOnClickListener
                }
                updateNickName()
            }
        }
        etNickName.setText(nickName)
    }

    fun updateNickName() {
        val map = hashMapOf<String, Any?>()
        // The Editable itself is put in the map, while the event at 221 uses toString.
        map["nickname"] = etNickName.text
        RetrofitUtils.createService(IUserModuleServerApi::class.java)
                .editPersonInfo(map)
                .compose(LifyCyclerTransformer<BaseBean>(this))
                .subscribeWithListener(context) {
                    setOnNextAction {
                        // The text is read again when the response arrives, so an edit made during
                        // the request is what gets reported.
                        RxBus.getDefault().post(PersonInfoUpdateEvent(nickName = etNickName.text.toString()))
                        finish()
                    }
                }
    }

}
