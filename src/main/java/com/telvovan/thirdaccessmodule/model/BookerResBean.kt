package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBean

//订票人
data class BookerResBean(val data: BookerBean?) : BaseBean() {

}
