/*
 * Shows one installment of a repayment plan in a full-screen dialog with a dimmed backdrop.
 * onCreate picks a full-screen theme, onCreateView styles the window before the content view is
 * set, and initViews fills the labels from the RepayPlan stored in the arguments. The
 * management-fee and overdue rows are shown only when their condition passes. Only the confirm
 * button or back closes the dialog.
 */
package com.telvovan.thirdaccessmodule.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.telvovan.libcore.base.internal.BaseDialogFragment
import com.telvovan.libcore.utils.Arith
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.RepayPlan

class RepayInfoDialog:BaseDialogFragment(){
    override fun getContentViewLayoutID(): Int {
        return R.layout.third_dialog_repay_info
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        // Reads the plan passed under EXTRA_PAY_PLAN; if it is absent, the amount fields below
        // fall back to 0.00.
        repayPlan = arguments?.getSerializable(EXTRA_PAY_PLAN) as RepayPlan?
        requireView().findViewById<TextView>(R.id.tvTitle).text = "第${repayPlan?.termNum}/${repayPlan?.termTotal}期"
        requireView().findViewById<TextView>(R.id.tvMoney).text = Arith.formatDouble(repayPlan?.capital ?:0.00)
        requireView().findViewById<TextView>(R.id.tvFee).text = Arith.formatDouble(repayPlan?.realInterest ?:0.00)
        // In the visible branch the row is shown and its amount is written; otherwise the row is
        // hidden.
        if (repayPlan?.realOperatingMngFee != null&& repayPlan?.realOperatingMngFee ?:0.00>0){
            requireView().findViewById<LinearLayout>(R.id.llManagerFee).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvManagerFee).text = Arith.formatDouble(repayPlan?.realOperatingMngFee ?:0.00)
        }else{
            requireView().findViewById<LinearLayout>(R.id.llManagerFee).visibility = View.GONE
        }
        if (repayPlan?.penalty !=null && repayPlan?.penalty ?:0.00>0){
            requireView().findViewById<LinearLayout>(R.id.llOverDue).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOverDueFee).text = Arith.formatDouble(repayPlan?.penalty ?:0.00)
        }else{
            requireView().findViewById<LinearLayout>(R.id.llOverDue).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            this@RepayInfoDialog.dismiss()
        }
    }

    var repayPlan:RepayPlan? = null
    override fun onStart() {
        super.onStart()
        dialog?.let {
            // onStart runs after the dialog exists, so the window is assumed present here.
            val window = it.window!!
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            // Filling both dimensions lets the dimmed background cover the whole screen while the
            // content sits at the bottom.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature only works before content is added, so the window is styled before super
        // inflates the layout.
        initWindowStyle()
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    /**
     * 初始化Dialog风格
     */
    private fun initWindowStyle() {
        val dialog = dialog!!
        val window = dialog.window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#cc000000")))
        // Outside taps do nothing.
        dialog.setCanceledOnTouchOutside(false)
    }

    companion object {
        const val EXTRA_PAY_PLAN = "repayplan"
    }
}
