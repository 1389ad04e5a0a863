/*
 * Response bean whose data field holds one ExpPrivilegeOrderPayVO, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class ExpPrivilegeOrderPayResBean(val data:ExpPrivilegeOrderPayVO):BaseBean()
