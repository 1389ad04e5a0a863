/*
 * Binds RepaymentRecord rows showing loan amount, application time and status, and routes a tap to
 * the repayment detail page. The uid given at construction is shared by every row's link, and each
 * row adds its own loanNo and pid.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.RepaymentRecord

class RepaymentListAdapter(context: Context, val uid: String?) : CommonAdapter<RepaymentRecord>(context, R.layout.third_item_repayment, ArrayList()) {

    override fun convert(holder: ViewHolder, t: RepaymentRecord, position: Int) {
        holder.getView<TextView>(R.id.tv_repayed_money).text = FormatUtil.formatThousands(t.loanMoney.toString()) + "元"
        holder.getView<TextView>(R.id.tv_repayment_type_time).text = "申请时间：" + DateUtil.formatMillis(t.loanApplyTime)
        holder.getView<TextView>(R.id.tv_repay_status).text = RepaymentRecord.getSatusName(t.status)
        // Hides the divider only on the last row; with three records, positions 0 and 1 show it
        // and position 2 does not.
        holder.setVisible(R.id.vDivider, position != datas.size - 1)
        holder.getView<View>(R.id.rlContent).setOnClickListener {
            // Kotlin string templates insert a null uid as the text null.
            UIRouter.getInstance().openUri(mContext, "Black://third/repaymentdetail?uid=$uid&loanno=${t.loanNo}&pid=${t.pid}", null)
        }
    }
}
