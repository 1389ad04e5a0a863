/*
 * Describes one scenic listing with its titles, image, tags and bottom price.
 */
package com.telvovan.thirdaccessmodule.model

data class ScenicBean(
    val scenicId: Long,
    val scenicName: String,
    val subTitle: String,
    val titleImage: String,
    val scenicTagList: ArrayList<String>,
    val bottomPrice: Double
)
