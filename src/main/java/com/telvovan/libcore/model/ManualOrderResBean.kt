/*
 * Response wrapper extending BaseBean whose data field holds a ManualOrderVO.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class ManualOrderResBean(val data: ManualOrderVO) : BaseBean()
