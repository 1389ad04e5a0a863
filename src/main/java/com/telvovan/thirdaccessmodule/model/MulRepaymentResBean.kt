package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBeanForR

/**
 * 还款记录
 */
data class MulRepaymentResBean(val data: MulRepaymentRecord ) : BaseBeanForR()
