/*
 * One configured entry with picture, link, texts, group name and icon id; every field is declared
 * non-null, including iconId.
 */
package com.telvovan.blackmodule.model

data class MobileConfigVO(
        val picUrl: String,//图片
        val keywords: String,
        val linkUrl: String,//跳转地址
        val title: String,//标题
        val tips: String,
        val desc: String,//描述文案
        val topMark: String,
        val group: String,//分类
        val english: String,//英文标题
        val iconId: Long
)
