/*
 * Response carrying a non-null URL query payload beyond the base fields.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class QueryUrlResBean(val data: QueryUrlDataBean) : BaseBean()
