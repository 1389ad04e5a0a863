/*
 * Response model that extends BaseBean and carries its payload as a QueryUrlDataBean.
 */
package com.telvovan.blackcard.net

import com.telvovan.libcore.model.QueryUrlDataBean
import com.telvovan.libcore.net.base.BaseBean

data class QueryUrlResBean(val data: QueryUrlDataBean) : BaseBean()
