/*
 * Wraps the signup result, a user id and token, in a BaseBean response.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class SignupResBean(
        val data: SignupRes
) : BaseBean()
