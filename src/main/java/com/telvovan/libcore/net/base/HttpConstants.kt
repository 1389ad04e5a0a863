/*
 * Exposes the numeric code 10001 as a compile-time constant on the companion object.
 */
package com.telvovan.libcore.net.base

class HttpConstants {
    companion object {
        const val CODE_NOT_LOGIN = 10001
    }
}
