/*
 * Unwraps a hotel order detail response into its data OrderBean for an Rx map step. A null
 * response throws NullPointerException at the !! in call.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.OrderBean
import com.telvovan.usermodule.model.OrderDetailResBean
import rx.functions.Func1

internal object HotelOrderExtractor : Func1<OrderDetailResBean, OrderBean>{

    override fun call(t: OrderDetailResBean?): OrderBean {
        return extractOrder(t!!)
    }

    private fun extractOrder(orderDetailResBean: OrderDetailResBean) : OrderBean{
        return orderDetailResBean.data
    }

}
