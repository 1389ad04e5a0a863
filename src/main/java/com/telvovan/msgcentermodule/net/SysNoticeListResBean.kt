/*
 * A BaseBean response whose data is a list of NoticeVO items.
 */
package com.telvovan.msgcentermodule.net

import com.telvovan.libcore.model.NoticeVO
import com.telvovan.libcore.net.base.BaseBean

data class SysNoticeListResBean(val data: List<NoticeVO>) : BaseBean()
