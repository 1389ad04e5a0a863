/*
 * Order record extending BaseOrderVO, plus a helper turning a status code into a localized tip
 * through a Context.
 */
package com.telvovan.usermodule.model

import android.content.Context
import com.telvovan.libcore.R
import com.telvovan.libcore.model.BaseOrderVO

data class DragonCipOrderVo(
        val airportName: String,
        val cipName: String?,
        val serviceCount: Int,
        val isDeleted: Int,
        val cipCode: String,
        val validity: Int,
        val goodsName: String,
        val goodsNum: Int,
        val redirectUrl: String?
) : BaseOrderVO() {

    companion object {
        /**
         * Codes 1 and 2 share one tip, while -1 and -2 get their own; any other code, such as 0,
         * returns an empty string.
         */
        fun getStatusTip(context: Context, orderStatus: Int) = when (orderStatus) {
            1, 2 -> context.getString(R.string.cip_order_success_tip)
            -1 -> context.getString(R.string.cip_order_cancel_tip)
            -2 -> context.getString(R.string.cip_order_runtime_tip)
            else -> ""
        }
    }
}
