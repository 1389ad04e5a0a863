/*
 * Response body whose data is a single string value.
 */
package com.telvovan.blackmodule.model

import com.telvovan.libcore.net.base.BaseBean

class MobileConfigVOTypeResBean(val data: String): BaseBean()
