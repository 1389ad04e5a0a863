/*
 * Holds a real name and an ID card number, both of which can be reassigned.
 */
package com.telvovan.usermodule.model

data class RealNameProfileBean(var realname: String, var idCardNum: String)
