package com.telvovan.usermodule.model

import com.telvovan.libcore.net.base.BaseBean

/**
 * @description 创建视频vip订单返回
 */
data class VideoVIPOrderResBean(val data: VideoVIPOrderVO) : BaseBean()
