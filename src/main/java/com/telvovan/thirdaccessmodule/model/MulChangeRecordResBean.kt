package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBeanForR

/**
 * 兑换记录
 */
data class MulChangeRecordResBean(val data: List<ChangeRecordBean>?) : BaseBeanForR()
