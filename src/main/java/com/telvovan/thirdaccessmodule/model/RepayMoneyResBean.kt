/*
 * Response wrapper whose data property holds a non-null RepayMoneyBean, extending BaseBeanForR.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBeanForR

data class RepayMoneyResBean(
    val data: RepayMoneyBean
) : BaseBeanForR()
