/*
 * Response body whose data is a list of MobileConfigVO groups.
 */
package com.telvovan.blackmodule.model

import com.telvovan.libcore.net.base.BaseBean

data class DoubleMulConfigVOBean(val data: List<List<MobileConfigVO>>): BaseBean()
