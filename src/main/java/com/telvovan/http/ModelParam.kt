/*
 * Holds a token string and a Data value together as one immutable object, compared by value.
 */
package com.telvovan.http

data class ModelParam(
        val token: String,
        val data: Data
)
