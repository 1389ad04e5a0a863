/*
 * Numeric EditText capped at six characters that reports each text change to one listener.
 * inputComplete fires when the length is six, and invalidContent fires for any other length.
 * inputContent reads the current text, or an empty string when there is none.
 */
package com.telvovan.libcore.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet

/**
 * 6位验证码输入框：输满6位时通知inputComplete，不足6位时通知invalidContent
 */
class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    interface CompleteInputListener {
        fun inputComplete()

        fun invalidContent()
    }

    private var completeInputListener: CompleteInputListener? = null

    /** 已输入的验证码 */
    val inputContent: String
        get() = text?.toString() ?: ""

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The LengthFilter keeps the text at CODE_LENGTH or shorter, so the watcher never sees
        // more than six characters.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        letterSpacing = 1f
        addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // This runs on every change, deletions included, so invalidContent can fire many
                // times in a row. For example, it fires once per digit typed before the sixth.
                if (s?.length == CODE_LENGTH) {
                    completeInputListener?.inputComplete()
                } else {
                    completeInputListener?.invalidContent()
                }
            }
        })
    }

    fun setCompleteInputListener(listener: CompleteInputListener) {
        completeInputListener = listener
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
