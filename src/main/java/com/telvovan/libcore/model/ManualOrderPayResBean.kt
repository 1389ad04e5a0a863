/*
 * Data class extending BaseBean whose data field holds a ManualOrderPayVO.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class ManualOrderPayResBean(val data: ManualOrderPayVO) : BaseBean()
