/*
 * Response wrapper carrying a single non-null HotAndCityBean as its data.
 */
package com.telvovan.blackcard.model

import com.telvovan.libcore.net.base.BaseBean

data class HotAndCityResBean(val data: HotAndCityBean) : BaseBean()
