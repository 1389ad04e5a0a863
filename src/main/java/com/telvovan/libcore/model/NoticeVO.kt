package com.telvovan.libcore.model

/**
 * 消息实体类<br>
 */

data class NoticeVO (
        /**
         * 通知内容
         */
        val content:String,
        /**
         * 通知时间
         */
        val createTime:String,
        /**
         * 消息标题
         */
        val noticeTitle:String) {
}
