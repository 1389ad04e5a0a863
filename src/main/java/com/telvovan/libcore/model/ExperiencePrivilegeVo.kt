/*
 * Holds one privilege item's fields as a plain data class, with no logic of its own.
 */
package com.telvovan.libcore.model

/**
 * Only totalFavour and favourStatus are var, so only those two can change after creation; equality
 * and hashCode still cover every field.
 */
data class ExperiencePrivilegeVo(
    val limitCitys: String,
    val limitTotal: Int,
    val inventoryLimit: Int,
    val realInventory: Int,
    val privilegeDesc: String,
    val privilegePrice: Double,
    val privilegeName: String,
    val userLimitCount: Int,
    val imageUrl: String,
    var totalFavour: Int,
    var favourStatus: Int,
    val id: Long,
    val userLimitStatus: Int,
    val homeImage: String,
    val privilegePriceStr: String,
    val privilegeBriefIntro: String
)
