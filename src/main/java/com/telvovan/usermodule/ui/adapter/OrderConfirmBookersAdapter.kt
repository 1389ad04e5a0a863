/*
 * Lists the bookers chosen on the order confirmation page, with name and ID number and a divider
 * under every row except the last. Tapping the unselect icon removes that booker from the
 * adapter's data. When the adapter's context is an OrderConfirmActivity, it then asks the activity
 * to update its booker button text.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.view.View

import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.ui.activity.OrderConfirmActivity

class OrderConfirmBookersAdapter(context: Context) : CommonAdapter<BookerBean>(context, R.layout.user_item_booker_order_confirm, ArrayList()) {

    override fun convert(holder: ViewHolder?, t: BookerBean, position: Int) {
        bindBooker(holder!!, t as BookerBean, position)
    }

    protected fun bindBooker(holder: ViewHolder, booker: BookerBean, position: Int) {
        // Only the final row hides its divider. With 3 bookers, rows 0 and 1 show it and row 2
        // hides it.
        holder.setVisible(R.id.vDivider, position != datas.size - 1)
        holder.setText(R.id.tvBookerName, booker.guestName)
        holder.setText(R.id.tvBookerIDCard, booker.idNumber)
        holder.getView<View>(R.id.ivUnselect).setOnClickListener {
            // The position is taken from the holder at click time, so it matches the current data
            // after earlier removals.
            val adapterPosition = holder.adapterPosition
            notifyItemRemoved(adapterPosition)
            datas.removeAt(adapterPosition)
            // The activity is cast and updated only when the context is an OrderConfirmActivity.
            // In any other host, removal happens without the update.
            if (contextOf(this@OrderConfirmBookersAdapter) is OrderConfirmActivity) {
                (contextOf(this@OrderConfirmBookersAdapter) as OrderConfirmActivity).updateBookerButtonText()
            }
        }
    }

    companion object {

        fun contextOf(adapter: OrderConfirmBookersAdapter): Context {
            return adapter.mContext
        }
    }
}
