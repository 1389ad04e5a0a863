/*
 * Response whose data list of BookerBean entries is declared non-null.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

data class MulBookerResBean(val data: List<BookerBean> ) : BaseBean()
