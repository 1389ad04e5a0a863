/*
 * Response holding CipGoodsBean entries in data, which may be null.
 */
package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

data class MulCipGoodsResBean(val data: List<CipGoodsBean>?) : BaseBean()
