/*
 * A group name with an optional English title and its MobileConfigVO entries.
 */
package com.telvovan.blackmodule.model

data class PrivilegeTypeConfigVO(
    val group: String,
    val english: String?,
    val data: List<MobileConfigVO>
)
