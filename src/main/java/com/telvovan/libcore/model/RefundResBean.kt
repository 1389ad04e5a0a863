/*
 * Response carrying a non-null refund summary beyond the base fields.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

data class RefundResBean(val data: RefundBean) : BaseBean()
