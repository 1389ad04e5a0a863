/*
 * Exposes the code 20024 as a plain companion val, not a compile-time const.
 */
package com.telvovan.usermodule.net

class HttpConstant {
    companion object {
        val IMAGE_CODE_NOT_EXISTS = 20024
    }
}
