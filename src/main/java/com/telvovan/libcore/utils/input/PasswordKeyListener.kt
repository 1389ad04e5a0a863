/*
 * Key listener for password fields that accepts only the printable ASCII range '!' to '~', so
 * spaces and non-ASCII characters such as Chinese are refused. The input type marks the field as a
 * text password.
 */
package com.telvovan.libcore.utils.input

import android.content.Context
import android.text.InputType
import android.text.method.NumberKeyListener

/**
 * 密码输入：只接受字母、数字和常用符号，不接受空格和汉字
 */
class PasswordKeyListener(context: Context?) : NumberKeyListener() {

    override fun getAcceptedChars(): CharArray = ACCEPTED

    override fun getInputType(): Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

    companion object {
        private val ACCEPTED = ('!'..'~').toList().toCharArray()
    }
}
