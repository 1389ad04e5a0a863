/*
 * Holds a redirect URL with an integer type code; companion constants name codes 0 to 2.
 */
package com.telvovan.libcore.model

/**
 * Description: 特权跳转链接
 */
class PrivilegeHolderRedirectDo(val redirectUrl : String, val redirectType : Int) {
    companion object {
        const val TYPE_UNKNOWN = 0 // 默认类型
        const val TYPE_REALTIME_URL = 1 // 实时链接
        const val TYPE_FIXED_URL = 2 // 固定链接
    }
}
