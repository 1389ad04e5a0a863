/*
 * Extends BaseBean with a nullable Int data field, null by default.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class DataIntBean(val data: Int? = null)  : BaseBean()
