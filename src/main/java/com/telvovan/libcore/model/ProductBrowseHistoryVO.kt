/*
 * One browsed-product entry. productRedirectType is compared against URL_TYPE_REALTIME (1) or
 * URL_TYPE_LINK (2), and productUrl is mutable, so it can be replaced after construction.
 */
package com.telvovan.libcore.model

/**
 *  productRedirectType  url类型：1.实时性替换，2.组装
 * */
data class ProductBrowseHistoryVO(
        val createTime: String,
        val productCode: String,
        var productUrl: String,
        val productImgUrl: String,
        val visitTime: String,
        val productRedirectType: Int,
        val productName: String,
        val productPriceDesc: String,
        val productDesc: String?
) {
    companion object {
        const val URL_TYPE_LINK = 2
        const val URL_TYPE_REALTIME = 1
    }
}
