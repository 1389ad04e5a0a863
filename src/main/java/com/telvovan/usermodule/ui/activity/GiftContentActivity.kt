/*
 * Shows one gift's detail image and lets the user claim it through a confirm dialog and a network
 * call. The gift comes in as a serializable intent extra and is kept in giftBean, which initViews
 * and the request both read with safe calls. A tap on the claim button opens the confirm dialog,
 * and its right button calls sendGift. A successful response disables the button and opens a
 * success dialog. Confirming that dialog posts a GiftGetEvent on the default RxBus. A gift whose
 * operateStatus is TYPE_HAS_GET opens with the button already disabled.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.utils.ImageUtils
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.GiftCenterBean
import com.telvovan.usermodule.model.GiftGetEvent
import com.telvovan.usermodule.net.IUserModuleServerApi
import kotlinx.android.synthetic.main.user_activity_gift_get.*

@RouteNode(path = "/giftContent", desc = "领取礼包页面")
class GiftContentActivity : AppBaseActivity<Any>() {
    // Readable from outside but set only inside this class; it is null when the intent has no
    // "giftBean" extra, and then the image URL and the sent id are both null.
    var giftBean: GiftCenterBean? = null
        private set

    override fun initData(savedInstanceState:Bundle?)  {
        giftBean = intent.getSerializableExtra("giftBean") as GiftCenterBean?
    }

    override fun getLayoutId():Int  {
        return R.layout.user_activity_gift_get
    }

    override fun setEventListener() {

    }

    override fun createPresenter():Any?  {
        return BasicPresnter(this)
    }

    override fun initViews(saveInstanceState:Bundle?)  {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View)  {
                finish()
            }
        })
        icTitleView.findViewById<TextView>(R.id.tv_TitleName).setText("礼包中心")
        ImageUtils.Builder(this, findViewById<ImageView>(R.id.ivGiftContent))
                .setUrl(giftBean?.detailImg)
                .load()

        btnGetGift.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View)  {
                handleGetGiftClick()
            }
        })

        // Applies the disabled look at startup, so a gift already claimed cannot start the confirm
        // flow.
        if (giftBean?.operateStatus == GiftCenterBean.TYPE_HAS_GET) {
            markGiftReceived()
        }
    }

    // Only sets the background, the enabled flag and the text, so calling it more than once leaves
    // the same state.
    fun markGiftReceived()  {
        btnGetGift.setBackgroundResource(R.drawable.shape_rect_25dp_dedede)
        btnGetGift.setEnabled(false)
        btnGetGift.setText("已领取")
    }

    fun handleGetGiftClick()  {
        showGetGiftTipDialog()
    }

    // The left button only closes the dialog. The right button closes it and then starts the
    // request, so the dialog is gone before the call begins.
    fun showGetGiftTipDialog()  {
        val dialog = CustomDialog()
        dialog.setContent("确定领取吗？")
        dialog.setLeftBtnName("取消")
        dialog.setRightBtnName("确定")
        dialog.setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(view:View)  {
                dialog.dismiss()
            }
        })
        dialog.setOnRightClickListener(object : View.OnClickListener {
            override fun onClick(view:View)  {
                dialog.dismiss()
                sendGift()
            }
        })
        dialog.show(supportFragmentManager, "getDialog")
    }

    fun sendGift()  {
        // Disabled before the request so further taps cannot send a second claim while it is
        // pending. Only the error path enables it again so the user can retry. On success it stays
        // disabled.
        btnGetGift.setEnabled(false)
        val api = RetrofitUtils.createService(IUserModuleServerApi::class.java)
        api.sendGift(giftBean?.id)
                .compose(LifyCyclerTransformer<BaseBean>(this))
                .doOnError { btnGetGift.setEnabled(true) }
                .subscribeWithListener(getContext()) {
                    // Only a successful response opens the success dialog. The button is
                    // marked received here as well.
                    onNext {
                        markGiftReceived()
                        showSendSuccessDialog()
                    }
                }
    }

    // Has only a right button. Its click closes the dialog and posts GiftGetEvent on the default
    // RxBus for any subscriber.
    fun showSendSuccessDialog()  {
        val dialog = CustomDialog()
        dialog.setContent("礼包已领取")
        dialog.setRightBtnName("确定")
        dialog.setOnRightClickListener(object : View.OnClickListener {
            override fun onClick(view:View)  {
                dialog.dismiss()
                // The button is already marked received when the success response arrives.
                // The event carries the same id that was sent, which is null if there was no bean.
                markGiftReceived()
                RxBus.getDefault().post(GiftGetEvent(giftBean?.id))
            }
        })
        dialog.show(supportFragmentManager, "sendSuccessDialog")
    }
}
