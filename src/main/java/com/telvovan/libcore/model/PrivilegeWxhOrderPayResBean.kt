/*
 * Response bean carrying one PrivilegeWxhOrderPayVO as data, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class PrivilegeWxhOrderPayResBean(
    val `data`: PrivilegeWxhOrderPayVO
) : BaseBean()
