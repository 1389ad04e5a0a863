/*
 * Response bean whose data field holds a list of ExpPrivilegeOrderVO, extending BaseBean.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class ExpPrivilegeOrderMulResBean(val data:List<ExpPrivilegeOrderVO>):BaseBean()
