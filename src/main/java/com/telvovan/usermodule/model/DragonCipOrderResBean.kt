/*
 * Response bean that extends BaseBean and carries a non-null DragonCipOrderVo in data.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class DragonCipOrderResBean(
        val data: DragonCipOrderVo)
    : BaseBean()
