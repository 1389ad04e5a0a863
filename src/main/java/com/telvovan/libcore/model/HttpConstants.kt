/*
 * Collects numeric server response codes as companion members, read as HttpConstants.X with no
 * instance.
 */
package com.telvovan.libcore.model

class HttpConstants {
    companion object {
        //图片验证码不存在
        var IMAGE_CODE_NOT_EXISTS = 20024
            /**
             * Unlike the other codes this one is a var, not a const, so it is not inlined and can
             * only be reassigned from inside this class.
             */
            private set
        //需要进行实名认证
        const val ERROR_NEED_REALNAME = 40011
        //设备已变更
        const val ERROR_CHANGE_DEVICE = 20028
        //标记设备为空
        const val ERROR_DEVICE_EMPTY = 90002
        //需要重新登录
        const val CODE_NOT_LOGIN = 10001

        /**
         * 标记订单已经关闭，需要刷新web页面
         */
        const val ERROR_CLOSE_ORDER_REFRESH_WEB = 40071
    }
}
