/*
 * Response bean carrying one PrivilegeWxhOrderVO as data, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class PrivilegeWxhOrderResBean(
    val `data`: PrivilegeWxhOrderVO
) : BaseBean()
