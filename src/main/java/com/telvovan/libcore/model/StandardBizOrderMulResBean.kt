/*
 * Response carrying a list of standard business orders beyond base fields.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class StandardBizOrderMulResBean(val data: List<StandardBizOrderVO>) : BaseBean()
