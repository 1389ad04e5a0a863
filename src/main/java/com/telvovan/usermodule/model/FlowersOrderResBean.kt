/*
 * Wraps a single FlowersOrderBean as the data payload of a BaseBean response.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class FlowersOrderResBean(
		val data: FlowersOrderBean
) : BaseBean()
