/*
 * Holds a uid and a utoken, both non-null strings, taken from a response.
 */
package com.telvovan.libcore.model

data class LoanBean(
        val utoken: String,
        val uid: String
)
