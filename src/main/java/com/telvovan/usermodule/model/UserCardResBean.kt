package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * 用户卡片列表的返回值
 */
class UserCardResBean(
        val data: List<UserCardVO>
) : BaseBean()
