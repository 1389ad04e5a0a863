/*
 * One boot picture entry: nullable image and link, plus integer link type.
 */
package com.telvovan.blackcard.model

data class BootPicVO(val bootPic: String?, val linkUrl: String?, val linkType: Int)
