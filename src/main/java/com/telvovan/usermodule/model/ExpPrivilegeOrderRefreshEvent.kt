/*
 * Wraps one read-only ExpPrivilegeOrderVO, fixed when the object is built.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.model.ExpPrivilegeOrderVO

class ExpPrivilegeOrderRefreshEvent(val expPrivilegeOrderVO: ExpPrivilegeOrderVO)
