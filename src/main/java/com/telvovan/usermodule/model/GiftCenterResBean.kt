/*
 * Wraps a list of GiftCenterBean entries as the data payload of a BaseBean response.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class GiftCenterResBean(
    val data: List<GiftCenterBean>
) : BaseBean()
