/*
 * Immutable holder of four nullable strings: button name, redirect URL, code, tips.
 */
package com.telvovan.libcore.model

data class ApplyParam(
        val buttonName: String?,
        val redirectUrl: String?,
        val redeemCode : String?,
        val tips: String?
)
