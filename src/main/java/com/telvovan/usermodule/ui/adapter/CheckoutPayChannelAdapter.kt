/*
 * Lists payment channels as rows with a single selection: each row gets a logo and label chosen
 * from the bank code, a selected or unselected arrow, and a divider on every row but the last.
 * Tapping a row stores its position and redraws all rows, and getSelectedBank returns the bank at
 * that stored position.
 */
package com.telvovan.usermodule.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.Bank

class CheckoutPayChannelAdapter(context: Context, selectPos:Int = 0):CommonAdapter<Bank>(context, R.layout.user_item_checkout_paychannel, mutableListOf()) {
    /**
     * Index into datas; it starts at selectPos, 0 by default, and changes only on row clicks.
     */
    private var selectedPosition = selectPos

    override fun convert(holder: ViewHolder, t: Bank, position: Int) {
        bindBank(holder, t, position)
    }

    protected fun bindBank(holder: ViewHolder, bank: Bank, position: Int){
        var logoDrawable: Drawable? = null
        var text:String? = null
        // A code matching neither check leaves label and logo null, which clears whatever a
        // recycled row showed before.
        when {
            isAlipay(bank) ->{
                logoDrawable = mContext.resources.getDrawable(R.drawable.ic_alipay_pay)
                text = "支付宝支付"
            }
            isWechatPay(bank) ->{
                logoDrawable = mContext.resources.getDrawable(R.drawable.ic_weixin_pay)
                text = "微信支付"
            }
        }
        holder.getView<TextView>(R.id.tvPayChannel).text = text
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        logoDrawable?.setBounds(0, 0, logoDrawable.minimumWidth, logoDrawable.minimumHeight)
        holder.getView<TextView>(R.id.tvPayChannel).setCompoundDrawables(logoDrawable, null, null, null)

        if (selectedPosition == position){
            holder.getView<ImageView>(R.id.ivSelect).setImageResource(R.drawable.user_ic_arrow_selected)
        }else{
            holder.getView<ImageView>(R.id.ivSelect).setImageResource(R.drawable.user_ic_arrow_unselect)
        }
        //分割线
        if (position != datas.size-1) holder.getView<View>(R.id.vDivider).visibility = View.VISIBLE else holder.getView<View>(R.id.vDivider).visibility = View.GONE

        holder.getView<View>(R.id.llMain).setOnClickListener {
            selectedPosition = position
            // Redrawing every row lets the previously selected row switch back to the unselected
            // arrow.
            notifyDataSetChanged()
        }
    }

    fun isWechatPay(bank: Bank):Boolean{
        return bank.bankCode == "WECHAT_H5" || bank.bankCode == "WECHAT_APP"
    }

    fun isAlipay(bank: Bank):Boolean{
        return bank.bankCode == "ALIPAY_H5" || bank.bankCode == "ALIPAY_APP"
    }

    fun getSelectedBank():Bank{
        return datas[selectedPosition]
    }



}
