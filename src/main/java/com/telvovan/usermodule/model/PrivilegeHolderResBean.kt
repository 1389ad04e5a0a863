/*
 * Response body whose data field holds a non-null list of PrivilegeHolderVO entries.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class PrivilegeHolderResBean(
    val data: List<PrivilegeHolderVO>
) : BaseBean()
