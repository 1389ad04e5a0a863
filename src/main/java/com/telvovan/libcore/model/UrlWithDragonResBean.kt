/*
 * Response wrapper whose data field carries a UrlWithDragonReq.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class UrlWithDragonResBean(val data: UrlWithDragonReq) : BaseBean()
