/*
 * Response wrapper whose data field carries the card fee configuration.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class CardConfigResBean(val data: CardConfig) : BaseBean()
