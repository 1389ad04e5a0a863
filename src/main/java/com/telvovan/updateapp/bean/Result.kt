/*
 * Generic holder with an Int r defaulting to 0, a typed d, and a private m reached through getM
 * and setM.
 */
package com.telvovan.updateapp.bean

/**
 * 网络请求结果处理对象
 */

class Result<T> {
    var r: Int=0
    private var m: String? = null
    var d: T? = null

    fun getM(): String? {
        return m
    }

    fun setM(m: String) {
        this.m = m
    }
}
