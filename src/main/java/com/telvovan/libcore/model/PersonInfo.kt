/*
 * A person record where only mobile is non-null and gender alone has a default, null.
 */
package com.telvovan.libcore.model

data class PersonInfo(var mobile: String, var userName: String?, var idNumber: String?, val gender: Int? = null, val headPic: String?)
