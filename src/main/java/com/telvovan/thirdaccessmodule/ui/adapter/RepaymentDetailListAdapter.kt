/*
 * Binds a list of RepayPlan rows into a checkable repayment schedule and opens dialogs from each
 * row. convert marks rows with a check or uncheck icon in one of two modes, chosen by isRepayAll.
 * In the default mode only the first row passing RepayPlan.isNeedRepay is checked, and its
 * position is stored in firstNeedRepayPos. Row taps compare against that field to decide whether
 * to show the tip dialog. setRepayAll switches mode and rebinds every row, so checks, amounts and
 * colours are all recomputed together.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView

import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.RepayPlan
import com.telvovan.thirdaccessmodule.ui.dialog.RepayInfoDialog

class RepaymentDetailListAdapter(var activity: FragmentActivity) : CommonAdapter<RepayPlan>(activity, R.layout.third_item_repayment_detail, ArrayList()) {

    /**
     * Position of the first row needing repayment, written only while binding in the default mode
     * and read later by row taps; it starts at 0 and keeps its last value while repay-all mode is
     * on.
     */
    var firstNeedRepayPos = 0
    //全部还款
    var isRepayAll: Boolean? = false
    //是否选择第一条待还款的
    var isSelectedFirstRepay: Boolean? = false

    override fun convert(holder: ViewHolder, t: RepayPlan, position: Int) {

        // Tracks whether this row got the check icon, so the unchecked styling below can be
        // applied otherwise.
        var isNeedRepay = false
        val tvPeriods = holder.getView<TextView>(R.id.tv_periods)
        if (isRepayAll == true) {
            // In repay-all mode the test is repayStatus == 0 rather than RepayPlan.isNeedRepay,
            // and firstNeedRepayPos is left unchanged.
            if (t.repayStatus == 0) {
                tvPeriods.setBackgroundResource(R.drawable.third_ic_repayment_check)
                tvPeriods.text = ""
                isNeedRepay = true
            }
        } else {
            // Only the first row in the list that still needs repayment gets the check, whatever
            // order the rows are bound or rebound in.
            if (RepayPlan.isNeedRepay(t.repayStatus) && position == mDatas.indexOfFirst { RepayPlan.isNeedRepay(it.repayStatus) }) {
                // Example: if rows 0 and 1 fail isNeedRepay and row 2 passes, only position 2 is
                // checked and firstNeedRepayPos becomes 2.
                tvPeriods!!.setBackgroundResource(R.drawable.third_ic_repayment_check)
                tvPeriods.text = ""
                isSelectedFirstRepay = true
                isNeedRepay = true
                firstNeedRepayPos = position
            }
        }
        // Views are recycled, so an unchecked row must reset both the icon and the term number a
        // previous binding may have cleared.
        if (!isNeedRepay) {
            tvPeriods!!.setBackgroundResource(R.drawable.third_ic_repayment_uncheck)
            tvPeriods.text = t.termNum.toString()
        }
        //已还款显示已还金额
        if (t.repayStatus == 1) {
            holder.getView<TextView>(R.id.tv_repay_capital).text = FormatUtil.formatThousands(t.repayedMoney.toString())
        } else {
            holder.getView<TextView>(R.id.tv_repay_capital).text = FormatUtil.formatThousands(t.repayMoney.toString())
        }
        holder.getView<TextView>(R.id.tv_repayment_time).text = DateUtil.format2(t.repayDate, 1)
        holder.getView<TextView>(R.id.tv_repay_status).text = RepayPlan.getSatusName(t.repayStatus)
        // Both branches set a colour so a recycled view never keeps the fc5830 colour from a
        // status-2 row.
        if (t.repayStatus == 2) {
            holder.getView<TextView>(R.id.tv_repay_status).setTextColor(mContext.resources.getColor(R.color.fc5830))
        } else {
            holder.getView<TextView>(R.id.tv_repay_status).setTextColor(mContext.resources.getColor(R.color.textDefaultGrayColor1))
        }
        holder.getView<View>(R.id.llContent).setOnClickListener {
            // firstNeedRepayPos is read when the tap happens, not when the row was bound, so the
            // result follows the latest binding.
            if (firstNeedRepayPos != position) {
                showTipDialog()
            }
        }

        holder.getView<View>(R.id.iv_bank_warn).setOnClickListener {
            showInfoDialog(t)
        }

    }

    /**
     * Passes the whole plan to RepayInfoDialog as a Serializable under the "repayplan" key and
     * shows it on the activity's fragment manager.
     */
    fun showInfoDialog(repayPlan: RepayPlan) {
        val repayInfoDialog = RepayInfoDialog()
        val bundle = Bundle()
        bundle.putSerializable("repayplan", repayPlan)
        repayInfoDialog.setArguments(bundle)
        repayInfoDialog.show(activity.supportFragmentManager, "repayInfoDialog")
    }

    /**
     * Shows a one-button notice that partial early repayment is not supported; the right button
     * only dismisses it.
     */
    fun showTipDialog() {
        val dialog = CustomDialog()
        dialog.setContent("暂不支持部分提前还款")
        dialog.setRightBtnName("知道啦")
        dialog.setOnRightClickListener(View.OnClickListener { dialog.dismiss() })
        dialog.show(activity.supportFragmentManager, "customDialog")
    }

    /**
     * Clears isSelectedFirstRepay before notifyDataSetChanged, so a later default-mode binding can
     * set it again.
     */
    fun setRepayAll(isRepayAll: Boolean) {
        this.isRepayAll = isRepayAll
        isSelectedFirstRepay = false
        this.notifyDataSetChanged()
    }
}
