/*
 * Wraps one PriceBean in the data property and extends BaseBean.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

data class CustomTravelPriceBean(val data:PriceBean):BaseBean()
