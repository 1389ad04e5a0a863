/*
 * Response wrapper pairing BaseBean's fields with one DragonOrderVo as its data.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class DragonOrderResBean(
        val data: DragonOrderVo
) : BaseBean()
