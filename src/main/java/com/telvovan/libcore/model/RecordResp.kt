/*
 * One notice record; isRead, pushType and noticeType are plain integer codes.
 */
package com.telvovan.libcore.model

data class RecordResp(

	val createTime: String,
	val id: String,
	val isRead: Int,
	val msg: String,
	val pushType: Int,
	val toUser: String,
	val uid: Int,
	val updateTime: String,
	val title: String,
	val noticeType: Int
)
