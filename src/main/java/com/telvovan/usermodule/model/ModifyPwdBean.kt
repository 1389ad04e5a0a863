/*
 * Immutable data class bundling mobile, new password and token together.
 */
package com.telvovan.usermodule.model

data class ModifyPwdBean(val mobile: String, val newPass: String, val token: String)
