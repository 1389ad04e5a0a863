/*
 * Response wrapper whose data property holds a non-null RepayDetailBean, extending BaseBeanForR.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBeanForR

data class RepayDetailResBean(
    val data: RepayDetailBean
) : BaseBeanForR()
