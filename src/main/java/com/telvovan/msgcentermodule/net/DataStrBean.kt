/*
 * A BaseBean response whose data is one nullable string, null by default.
 */
package com.telvovan.msgcentermodule.net

import com.telvovan.libcore.net.base.BaseBean

data class DataStrBean(val data: String? = null) : BaseBean()
