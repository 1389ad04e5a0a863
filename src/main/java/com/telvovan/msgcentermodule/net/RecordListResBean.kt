/*
 * A BaseBean response whose data is a list of RecordResp items.
 */
package com.telvovan.msgcentermodule.net

import com.telvovan.libcore.model.RecordResp
import com.telvovan.libcore.net.base.BaseBean

data class RecordListResBean(val data: List<RecordResp>) : BaseBean()
