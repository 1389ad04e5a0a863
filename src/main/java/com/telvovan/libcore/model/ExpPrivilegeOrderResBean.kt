/*
 * Response bean whose data field holds a single ExpPrivilegeOrderVO, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class ExpPrivilegeOrderResBean(val data:ExpPrivilegeOrderVO):BaseBean()
