/*
 * Shows a full-screen dialog confirming a card reissue: card number, recipient, phone, address and
 * fee come from the fragment arguments. Confirm posts an ApplyCardConfirmEvent on RxBus and does
 * not dismiss the dialog itself; Return only dismisses it. Window setup is spread over the
 * lifecycle. onCreate picks a full-screen theme, onCreateView removes the title and sets a dimmed
 * background before the content exists, and onStart sizes the shown window to full screen.
 */
package com.telvovan.usermodule.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.telvovan.libcore.base.internal.BaseDialogFragment
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.ApplyCardConfirmEvent

class ConfirmApplyCardDialog : BaseDialogFragment() {
    companion object {
        // Argument keys for the card details shown in the dialog
        val cardNoKey = "card_no"
        val recvNameKey = "recv_name"
        val cardPhoneKey = "card_phone"
        val cardAddressKey = "card_address"
        val cardFeeKey = "card_fee"
    }

    override fun getContentViewLayoutID(): Int = R.layout.user_dialog_apply_pay_confirm

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvCardNo).text = arguments?.getString(cardNoKey)
        requireView().findViewById<TextView>(R.id.tvReceName).text = arguments?.getString(recvNameKey)
        requireView().findViewById<TextView>(R.id.tvConnectPhone).text = arguments?.getString(cardPhoneKey)
        requireView().findViewById<TextView>(R.id.tvRecvAddress).text = arguments?.getString(cardAddressKey)

        // getDouble yields 0.0 when the key is absent; with no arguments bundle at all, the
        // nullable result becomes the text "null" before formatting.
        requireView().findViewById<TextView>(R.id.tvTotalFee).text = "补卡卡费  ${FormatUtil.formatWithPattern(arguments?.getDouble(cardFeeKey).toString(), "#,##0")}元"

        val infoBuilder = SpannableStringBuilder(requireView().findViewById<TextView>(R.id.tvTotalFee).text)
        // The fixed prefix has its first 费 at index 3, so the colored span runs from index 4 to
        // the end, covering the spaces, the formatted amount and 元.
        infoBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#E84458")), infoBuilder.indexOf("费") + 1, infoBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvTotalFee).text = infoBuilder

        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener { postConfirmEvent() }
        requireView().findViewById<TextView>(R.id.tvReturn).setOnClickListener { this@ConfirmApplyCardDialog.dismiss() }

    }

    private fun postConfirmEvent() {
        RxBus.getDefault().post(ApplyCardConfirmEvent())
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window.setGravity(Gravity.BOTTOM)
        }
        // Clearing the decor padding lets the MATCH_PARENT layout reach the window edges.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupWindow()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun setupWindow() {
        // This runs from onCreateView before super inflates the layout, which keeps requestFeature
        // ahead of the dialog's content.
        val window = dialog.window!!
        // 去掉Dialog的title，需要在setContentView()之前调用
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#cc000000")))
        // Taps on the dimmed area outside the content do not close the dialog.
        dialog.setCanceledOnTouchOutside(false)
    }
}
