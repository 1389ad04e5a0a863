/*
 * Immutable package description holding its attribute list, price, stock and limit values; every
 * field is non-null.
 */
package com.telvovan.usermodule.model

data class DragonPrivilegePackageVo(
    val packageName: String,
    val attributeList: List<String>,
    val limitTotal: Int,
    val packageStock: Int,
    val packagePrice: Double,
    val id: Long,
    val isLimit: Int
)
