/*
 * Carries a booker and whether it was added, updated or deleted.
 */
package com.telvovan.thirdaccessmodule.model

class BookerOperateEvent(var bookerBean: BookerBean?,var operateType:Int) {
    companion object {

        const val TYPE_ADD = 0x01
        const val TYPE_UPDATE = 0x02
        const val TYPE_DEL = 0x03
    }
}
