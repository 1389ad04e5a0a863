/*
 * Holds an activity's title, link, picture and times, every field a non-null string.
 */
package com.telvovan.libcore.model

data class CmsActivityVO(
        val startTime: String,
        val createTime: String,
        val activityUrl: String,
        val activityTitle: String,
        val activityPic: String,
        val endTime: String
)
