/*
 * Shows an order's refund log as a timeline. The first entry gets the highlight color. The last
 * entry always reads as the refund request that started the sequence. If a reason is present, it
 * is colored inside the description text.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.telvovan.libcore.model.CommonOrderRefundLogVO
import com.telvovan.libcore.model.StandardBizOrderVO
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R

/**
 * Items are typed Any and cast in convert, so each item must be a CommonOrderRefundLogVO.
 */
class OrderRefundAdapter(context: Context) : CommonAdapter<Any>(context, R.layout.user_item_refund_status, ArrayList()) {

    override fun convert(holder: ViewHolder, t: Any, position: Int) {
        bindRefundLog(holder, t as CommonOrderRefundLogVO, position)
    }


    /**
     * 绑定数据
     * @param holder ViewHolder 对象
     * @param t      列表数据
     */
    protected fun bindRefundLog(holder: ViewHolder, t: CommonOrderRefundLogVO, position: Int) {
        val textView = holder.getView<TextView>(R.id.tvRefundStatus)
        if (position == 0) {
            textView.setTextColor(mContext.resources.getColor(R.color.c3a06c))
        } else {
            textView.setTextColor(mContext.resources.getColor(R.color.textDefaultBlackColor))
        }
        // The last row gets the fixed starting label instead of its status. With a single entry,
        // position 0 is also last, so it is both highlighted and given the fixed label.
        textView.text = if (position == datas.size - 1)
            "发起退款申请"
        else
            StandardBizOrderVO.getRefundStatusStr(t.operateStatus)

        val cancelReason = t.operateReason
        if (cancelReason != null && !cancelReason.isEmpty()) {
            val reasonStr = "，原因：" + t.operateReason
            val str = t.operateDesc + reasonStr + "\n" + t.createTime
            val spannableStringBuilder = SpannableStringBuilder(str)
            val foregroundColorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.fc3e5a))
            // The span skips the one-character full-width comma and covers the reason label and
            // the reason. Example: operateDesc "abc" (length 3) with reason "x" gives reasonStr
            // "，原因：x" (length 5), so the span is 4 to 8. createTime stays outside the span.
            spannableStringBuilder.setSpan(foregroundColorSpan, t.operateDesc.length + 1, t.operateDesc.length + reasonStr.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.tvRefundDesc, spannableStringBuilder)
        } else {
            holder.setText(R.id.tvRefundDesc, t.operateDesc + "\n" + t.createTime)
        }
    }

}
