/*
 * Holds membership, token, optional user id and registration flag; only uToken can be reassigned.
 */
package com.telvovan.usermodule.model

data class InnerLoginResBean(val memberShip: Int, var uToken: String, val userId: String?, val isRegist: Boolean)
