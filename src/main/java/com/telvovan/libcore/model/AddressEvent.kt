/*
 * Event carrying an int type; 4 and 5 name refresh kinds.
 */
package com.telvovan.libcore.model

class AddressEvent(val type: Int) {
    companion object {
        const val TYPE_REFRESH = 4
        const val TYPE_REFRESH_PRIORITY = 5
    }
}
