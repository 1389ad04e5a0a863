/*
 * A BaseBean response whose data is a list of CmsActivityVO items.
 */
package com.telvovan.msgcentermodule.net

import com.telvovan.libcore.model.CmsActivityVO
import com.telvovan.libcore.net.base.BaseBean

data class ActivityListResBean(val data: List<CmsActivityVO>) : BaseBean()
