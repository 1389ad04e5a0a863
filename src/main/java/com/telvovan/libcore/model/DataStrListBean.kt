/*
 * Extends BaseBean with a nullable list of strings, null by default.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class DataStrListBean(val data: List<String>? = null)  : BaseBean()
