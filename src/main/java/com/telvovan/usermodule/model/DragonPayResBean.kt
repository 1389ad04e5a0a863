/*
 * Response type that extends BaseBean and carries one DragonPayRecordVo as its required data.
 */
package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

class DragonPayResBean(val data: DragonPayRecordVo) : BaseBean()
