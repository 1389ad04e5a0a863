/*
 * Maps a video VIP order response to its VideoVIPOrderVO payload for an RxJava map step.
 */
package com.telvovan.usermodule.contract.presenter

import com.telvovan.usermodule.model.VideoVIPOrderResBean
import com.telvovan.usermodule.model.VideoVIPOrderVO
import rx.functions.Func1

/**
 * 播放vip下单
 *
 */
internal class VideoVIPOrderExtractor : Func1<VideoVIPOrderResBean, VideoVIPOrderVO> {
    
    override fun call(bean: VideoVIPOrderResBean): VideoVIPOrderVO {
        return extractData(bean)
    }

    fun extractData(bean: VideoVIPOrderResBean): VideoVIPOrderVO {
        return bean.data
    }

    companion object {

        /**
         * Shared instance that confirmVideoCardOrder passes to map before reading id and
         * payAmount.
         */
        val instance = VideoVIPOrderExtractor()
    }
}
