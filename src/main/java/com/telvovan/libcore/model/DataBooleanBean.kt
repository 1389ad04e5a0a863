/*
 * Extends BaseBean with a nullable Boolean data field, null by default.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class DataBooleanBean(
        val data: Boolean? = null
) : BaseBean()
