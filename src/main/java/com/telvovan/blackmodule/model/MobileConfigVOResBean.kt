/*
 * Response body carrying a flat list of MobileConfigVO entries.
 */
package com.telvovan.blackmodule.model

import com.telvovan.libcore.net.base.BaseBean

class MobileConfigVOResBean(val data: List<MobileConfigVO>): BaseBean()
