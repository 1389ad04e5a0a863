/*
 * Response whose real-name data is nullable and defaults to null.
 */
package com.telvovan.libcore.model

import com.telvovan.libcore.net.base.BaseBean

class RealNameResBean:BaseBean() {
    val data:RealNameBean?=null
}
