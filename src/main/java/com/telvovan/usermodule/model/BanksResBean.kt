/*
 * Response wrapper carrying the bank list inside the base bean envelope.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class BanksResBean(

    val data: List<Bank>
) : BaseBean()
