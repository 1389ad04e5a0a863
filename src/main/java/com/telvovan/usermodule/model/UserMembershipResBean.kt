/*
 * Wraps a single user membership record in a BaseBean response.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class UserMembershipResBean(
        val data: UserMembershipVO
) : BaseBean()
