/*
 * Describes one privilege card entry, whose integer status, pin and redirect fields are meant to
 * be compared with the companion constants.
 */
package com.telvovan.usermodule.model

data class PrivilegeHolderVO(
    val privilegeCode: String,
    val redirectUrl: String,
    val subOpTime: String,
    val createTime: String,
    val topStatus: Int, //是否置顶: 0不置顶 1置顶
    val id: Long,
    val redirectType: Int, //1实时爬取页面地址,2跳转h5地址
    val topTime: String,
    val userId: Long,
    val cardStatus: Int, //卡包状态(0-使用中,-1-已删除)
    val cardImgUrl: String,
    val cardName: String
) {
    //权益包状态
    companion object {
        /**
         * Values for cardStatus.
         */
        const val CASE_STATUS_USE = 0
        const val CASE_STATUS_DEL = -1

        /**
         * Values for topStatus.
         */
        const val PRIVILEGE_NOT_TOP = 0
        const val PRIVILEGE_TOP = 1

        /**
         * Values for redirectType.
         */
        const val TYPE_REALTIME_URL = 1
        const val TYPE_LINK_URL = 2
    }
}
