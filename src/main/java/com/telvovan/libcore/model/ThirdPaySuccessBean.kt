/*
 * Serializable value holding an integer pay type that defaults to 1, with five string type codes
 * declared in its companion object.
 */
package com.telvovan.libcore.model

import java.io.Serializable

data class ThirdPaySuccessBean(val payType: Int = 1) : Serializable {
    companion object {
        const val TYPE_DRAGON = "1"
        const val TYPE_GENE = "2"
        const val TYPE_TRAVEL = "3"
        const val TYPE_HOTEL = "4"
        const val TYPE_EXP_PRIVILEGE = "5"
    }
}
