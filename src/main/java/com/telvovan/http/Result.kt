/*
 * Generic server response envelope carrying a payload, message and status code.
 */
package com.telvovan.http

/**
 * 用于服务器返回的javabean
 */

class Result<T> {
    /**
     * 具体封装的bean对象
     */
    var data: T? = null
    /**
     * 错误信息
     */
    var message: String? = null
    var code = ""

    companion object {
        /**表示成功的返回码**/
        const val CODE_SUCEESS = "0"
        /**
         * Alternative success code, also accepted.
         */
        const val CODE_SUCEESS_OLD = "2000"
    }
}
