/*
 * Event pairing a nullable booker with an operation code: 1 add, 2 update, 3 delete.
 */
package com.telvovan.libcore.model

/**
 * 订购人操作对象
 */
class BookerOperateEvent(
    var bookerBean: BookerBean?,
    var operateType: Int
) {
    companion object {
        const val TYPE_ADD: Int = 1
        const val TYPE_UPDATE: Int = 2
        const val TYPE_DEL: Int = 3
    }
}
