package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * productUrl根据productRedirectType，1实时，2需组装
 * */
class ProductBrowseHistoryResBean(
        val data: List<ProductBrowseHistoryVO>
) : BaseBean()
