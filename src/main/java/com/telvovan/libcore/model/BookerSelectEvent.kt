package com.telvovan.libcore.model

/**
 * 列表选择
 */
class BookerSelectEvent(
    var bookerBean: BookerBean?,
    var isSelect: Boolean
)
