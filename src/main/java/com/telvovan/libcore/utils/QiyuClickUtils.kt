/*
 * Opens the Qiyu Unicorn customer service chat screen. It passes a consult source whose quick menu
 * holds one entry.
 */
package com.telvovan.libcore.utils

import android.content.Context
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.QuickEntry
import com.qiyukf.unicorn.api.Unicorn

class QiyuClickUtils {
    companion object {

        fun openServiceChat(context: Context){
            val source = ConsultSource("", "", "")
            //快捷菜单项, 可选
            source.quickEntryList = ArrayList()
            source.quickEntryList.add(QuickEntry(0, "最近浏览", ""))
            // The second argument is the title shown on the chat screen.
            Unicorn.openServiceActivity(context, "专属管家", source)
        }

    }
}
