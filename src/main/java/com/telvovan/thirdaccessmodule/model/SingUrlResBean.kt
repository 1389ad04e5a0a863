package com.telvovan.thirdaccessmodule.model

import com.telvovan.libcore.net.base.BaseBeanForR

//获取景区签名url
data class SingUrlResBean(val data: SignUrlBean) : BaseBeanForR()
