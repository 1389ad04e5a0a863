/*
 * Holds a push message link target; companion helpers turn its integer flags and page name into
 * boolean checks for routing.
 */
package com.telvovan.blackcard.model

/**
 * 推送消息链接实体类
 * @param isWeb 是否为浏览器打开链接:0-原生链接 1-浏览器链接(授信链接)
 * @param hideTitle 是否隐藏顶部标题:null/0-显示 1-不显示(授信链接）
 * @param page 移动端定义的页面名称，便于移动端做跳转
 */
data class PushUrlBean(val isWeb: Int, val page: String, val params: List<Param>?, val hideTitle: Int?) {
    companion object {
        //页面名:1、首页（main）2、特权介绍页（privilegeIntroduction ）3、我的体验特权页（expPrivilege：web页）
        const val PAGE_MAIN = "main"
        const val PAGE_PRVILEGE_INTRODUCE = "privilegeIntroduction"
        const val PAGE_EXPPRIVILEGE = "expPrivilege"

        /**
         * Only 1 means a browser link; 0 or any other value counts as a native link.
         */
        fun isWebUrl(isWeb: Int) = isWeb == 1

        /**
         * Null, 0 or any value other than 1 keeps the title shown.
         */
        fun isNeedHideTitle(hideTitle: Int?) = hideTitle != null && hideTitle == 1

        fun isGotoMain(page: String) = PAGE_MAIN == page
        fun isGotoPrivilegeIntroduce(page: String) = PAGE_PRVILEGE_INTRODUCE == page
        fun isGotoExpPrivilege(page: String) = PAGE_EXPPRIVILEGE == page
    }
}
