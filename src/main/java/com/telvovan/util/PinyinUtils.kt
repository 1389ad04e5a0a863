package com.telvovan.util

/**
 * 拼音首字母: the upper-case initial A-Z of a pinyin string, "#" for anything else.
 */
object PinyinUtils {
    @JvmStatic
    fun getFirstLetter(pinyin: String?): String {
        if (pinyin.isNullOrEmpty()) return "#"
        val c = pinyin[0].toUpperCase()
        return if (c in 'A'..'Z') c.toString() else "#"
    }
}
