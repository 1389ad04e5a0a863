/*
 * Response wrapper whose data field carries the list of card types.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class CardTypeResBean(val data: List<CardTypeVO>) : BaseBean()
