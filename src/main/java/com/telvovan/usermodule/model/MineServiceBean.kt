/*
 * Describes one service entry with a tag, resource id, a service name, a bottom name and a
 * serviceType code that the companion constants enumerate.
 */
package com.telvovan.usermodule.model

/**
 * Every property is a var, and serviceType accepts any Int, while the companion constants run from
 * 1 to 7.
 */
class MineServiceBean(var tagName: String, var resId: Int, var serviceName: String
                      , var bottomName: String, var serviceType: Int) {
    companion object {
        const val TYPE_GIFT_CENTER = 1
        /**
         * 好友邀请
         */
        const val TYPE_INVITE = 2

        /**
         * 借款记录
         */
        const val TYPE_LOAN_RECORD = 3
        /**
         * 收货地址
         */
        const val TYPE_ADDRESS = 4
        /**
         * 帮助与反馈
         */
        const val TYPE_HELP_FEEDBACK = 5
        /**
         * 拨打热线
         */
        const val TYPE_HOTLINE = 6
        /**
         * 设置
         */
        const val TYPE_SETTING = 7
    }
}
