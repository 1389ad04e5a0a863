package com.telvovan.libcore.model

/**
 *
 * 是否有新消息（回款通知、附近店铺信息、普通通知）
 * cmsActivityVO：附近店铺信息
 * recordResp：回款通知
 * noticeVO：普通通知
 * @property cmsActivityVO 附近店铺
 * @property recordResp 回款
 * @property noticeVO 通知
 */
data class LastMessageVO(
        val cmsActivityVO: CmsActivityVO?,
        val recordResp: RecordResp?,
        val noticeVO: NoticeVO?,
        val newMessage: Boolean
)
