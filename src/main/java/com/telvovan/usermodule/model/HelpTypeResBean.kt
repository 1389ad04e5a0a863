/*
 * Extends BaseBean with a non-null data list of TypeVO items.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

data class HelpTypeResBean(val data: List<TypeVO>) : BaseBean()
