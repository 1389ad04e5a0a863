/*
 * Wraps a search text field in a FrameLayout and reports to a SearchListener. Submitting from the
 * keyboard starts a search with the current text and hides the soft keyboard, while emptying the
 * field cancels the search. The layout is inflated in init, so etSearch exists before any setter
 * runs. The listener can be set through the property or through setSearchListener, and until then
 * edits and submissions reach no one.
 */
package com.telvovan.hotelmodule.ui.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import com.telvovan.hotelmodule.R
import com.telvovan.libcore.utils.SoftKeyboardUtil

import kotlinx.android.synthetic.main.hotel_view_search.view.*

class HotelSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // While this is null, clearing the field is ignored and editor actions return false, which
    // leaves them to default handling.
    var listener: SearchListener? = null

    init {
        initView(attrs)
    }

    fun setSearchListener(listener: SearchListener) {
        this.listener = listener
    }

    private fun initView(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.hotel_view_search, this)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so both deleting the last character and clearing the
                // whole text trigger cancellation.
                if ((s == null || s.isEmpty()) && listener != null) {
                    listener?.searchCancel()//搜索取消
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Send, Done and Next actions submit the search, as does an Enter key-down event under any
        // action id; returning true marks the action as consumed.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (((actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT)
                || event != null
                && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action)
                && listener != null
            ) {
                //处理事件
                if (listener != null) {
                    listener?.startSearch(etSearch.text.toString())
                }
                //隐藏键盘
                SoftKeyboardUtil.hideSoftKeyboard(context)
                true
            } else {
                false
            }
        }
    }

    fun setHintStr(hintStr: String) {
        etSearch.hint = hintStr
    }

    val searchText: String get() {
        return etSearch.text.toString()
    }

    interface SearchListener {
        fun startSearch(searchStr: String)
        fun searchCancel()
    }
}
