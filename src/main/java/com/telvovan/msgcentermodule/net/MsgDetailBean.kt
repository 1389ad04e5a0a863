/*
 * A BaseBean response whose data is a list of MessageDetailListBean entries.
 */
package com.telvovan.msgcentermodule.net

import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.msgcentermodule.model.MessageDetailListBean

data class MsgDetailBean(val data: List<MessageDetailListBean>) : BaseBean()
