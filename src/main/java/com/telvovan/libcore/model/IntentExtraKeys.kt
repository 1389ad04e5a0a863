/*
 * Defines string keys for Intent extras that a sender and a receiver must share: a web page's URL,
 * title, post data and display flags, a main-page tab selector and a privilege-introduction type.
 * Each key is a compile-time constant, so both sides resolve to the same literal.
 */
package com.telvovan.libcore.model

class IntentExtraKeys {
    /**
     * The companion object lets callers write IntentExtraKeys.EXTRA_KEY_... without an instance.
     * Some keys, such as "type", "title" and "target", are plain words, so another extra with the
     * same name in one Intent would overwrite it.
     */
    companion object {
        /**
         * 通用web页面url
         */
        const val EXTRA_KEY_WEB_INTENT_URL = "url"

        /**
         * 通用web页面标题
         */
        const val EXTRA_KEY_WEB_INTENT_TITLE = "title"

        /**
         * 通用web页面 postData
         */
        const val EXTRA_KEY_WEB_INTENT_POSTDATA = "postData"

        /**
         * h5页面：是否隐藏标题条
         */
        const val EXTRA_KEY_WEB_HIDE_TITLE = "hideTitle"

        /**
         * h5页面：是否隐藏沉浸式状态栏
         */
        const val EXTRA_KEY_WEB_HIDE_STATUS = "hideStatus"

        /**
         * h5页面：是否关闭当前页面
         */
        const val EXTRA_KEY_WEB_CLOSE_WEB = "closeWeb"

        /**
         * h5页面：是否显示积分
         */
        const val EXTRA_KEY_WEB_SHOW_POINTS = "showPoints"

        /**
         * h5页面：是否显示求助按钮
         */
        const val EXTRA_KEY_WEB_SHOW_TALK_BTN = "showTalkBtn"

        /**
         * h5页面：是否显示放弃弹层
         */
        const val EXTRA_KEY_WEB_SHOW_CANCEL_DIALOG = "showCancelDialog"

        /**
         * 主页某一tab的key
         */
        const val EXTRA_KEY_MAIN_TAB = "target"

        /**
         * 特权介绍类型
         */
        const val EXTRA_KEY_PRIVILEGE_INTRODUCE_TYPE = "type"
    }
}
