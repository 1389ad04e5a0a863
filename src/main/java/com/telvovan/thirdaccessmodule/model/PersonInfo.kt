/*
 * Immutable pair of a mobile number and a user name, both non-null strings.
 */
package com.telvovan.thirdaccessmodule.model

data class PersonInfo(val mobile: String, val userName: String)
