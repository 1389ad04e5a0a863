/*
 * Pairs the atcivateStatus flag with the uToken string; both must be given at construction.
 */
package com.telvovan.msgcentermodule.net

data class InnerLoginResBean(
    val atcivateStatus: Boolean,
    val uToken: String
)
