/*
 * Response wrapper whose data field holds a list of boot picture entries.
 */
package com.telvovan.blackcard.model

import com.telvovan.libcore.net.base.BaseBean

data class BootPicResBean(val data: List<BootPicVO>) : BaseBean()
