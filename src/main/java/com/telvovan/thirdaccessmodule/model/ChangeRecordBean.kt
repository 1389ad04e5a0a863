/*
 * Pairs an update time, stored as a Long, with its content text.
 */
package com.telvovan.thirdaccessmodule.model

data class ChangeRecordBean(
    val updateTime: Long,
    val content: String
)
