/*
 * Wraps one CommonOrderPayVO as the data field of a BaseBean response.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class CommonOrderPayResBean(val data: CommonOrderPayVO) : BaseBean()
