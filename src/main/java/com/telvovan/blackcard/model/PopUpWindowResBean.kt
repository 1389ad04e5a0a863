/*
 * Wraps a pop-up window payload in the BaseBean response type.
 */
package com.telvovan.blackcard.model

import com.telvovan.libcore.net.base.BaseBean

data class PopUpWindowResBean(val data: PopUpWindowVO) : BaseBean()
