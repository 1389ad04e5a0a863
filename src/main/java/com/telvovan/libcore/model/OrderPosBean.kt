/*
 * Defines six sequential integer position codes, 0 through 5, as compile-time companion constants.
 */
package com.telvovan.libcore.model

class OrderPosBean {
    companion object {
        const val POS_DRAGON = 0
        const val POS_HOTEL = 1
        const val POS_GENE = 2
        const val POS_TRAVEL = 3
        const val POS_REPLACEMENT = 4
        const val POS_EXP_PRIVILEGE = 5
    }
}
