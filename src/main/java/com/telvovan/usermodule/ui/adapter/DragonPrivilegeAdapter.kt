/*
 * Fills one purchasable package row per item with its name, price, optional stock counter, a buy
 * button and a set of rule slots for the package's attributes. The adapter keeps no purchase
 * logic: a buy tap passes the row position and package id to the owning activity's
 * purchasePrivilege.
 */
package com.telvovan.usermodule.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.model.DragonPrivilegePackageVo
import com.telvovan.usermodule.ui.activity.DragonPrivilegeActivity
import java.util.ArrayList

/**
 * The list starts empty, so rows appear only after data is supplied through the base adapter.
 */
class DragonPrivilegeAdapter(val activity: DragonPrivilegeActivity) : CommonAdapter<DragonPrivilegePackageVo>(activity.context, R.layout.user_item_dragon_package, ArrayList()) {

    override fun convert(holder: ViewHolder, item: DragonPrivilegePackageVo, position: Int) {
        holder.getView<TextView>(R.id.tvPackageName).text = item.packageName

        // An isLimit of 0 marks unlimited stock and hides the counter. Any other value shows stock
        // over total, so stock 3 with a total of 10 reads "3/10".
        if (item.isLimit == 0) {
            holder.getView<View>(R.id.tvLimit).visibility = View.GONE
            holder.getView<TextView>(R.id.tvLimitTip).text = "不限量"
        } else {
            holder.getView<View>(R.id.tvLimit).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvLimitTip).text = "剩余/限量"
            holder.getView<TextView>(R.id.tvLimit).text = item.packageStock.toString() + "/" + item.limitTotal
        }

        holder.getView<TextView>(R.id.tvMoney).text = FormatUtil.formatMoney(item.packagePrice.toString())

        // Only limited packages can sell out, so an unlimited package with stock 0 stays buyable.
        if (item.packageStock <= 0 && item.isLimit != 0) {
            holder.getView<TextView>(R.id.btnBuy).isEnabled = false
            holder.getView<TextView>(R.id.btnBuy).text = "已售罄"
        } else {
            holder.getView<TextView>(R.id.btnBuy).isEnabled = true
            holder.getView<TextView>(R.id.btnBuy).text = "立即购买"
            holder.getView<TextView>(R.id.btnBuy).setOnClickListener {
                if (null != activity) {
                    activity.purchasePrivilege(position,item.id)
                }
            }
        }

        // Hide every rule slot, then show one slot per attribute
        for (index in 0 until holder.getView<RelativeLayout>(R.id.llRule).childCount) {
            val child = holder.getView<RelativeLayout>(R.id.llRule).getChildAt(index)
            child.visibility = View.GONE
        }

        // Attribute i goes into child i, so llRule needs at least as many TextView children as the
        // item has attributes.
        for (index in 0 until item.attributeList.size) {
            val child = holder.getView<RelativeLayout>(R.id.llRule).getChildAt(index) as TextView
            child.text = item.attributeList[index]
            child.visibility = View.VISIBLE
        }
    }
}
