/*
 * Pairs the splash view's callbacks with presenter requests for URL data and boot pictures, and
 * the boot picture request takes its size as a string.
 */
package com.telvovan.blackcard.contract

import com.telvovan.blackcard.model.BootPicVO
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.QueryUrlDataBean

interface ISplashContract {
    interface ISplashView : IBaseView {
        fun queryUrlSuccess(queryUrlDataBean: QueryUrlDataBean)
        fun getBootPicSuccess(bootPicVOList: List<BootPicVO>)
    }

    interface ISplashPresenter {
        fun reqQueryUrl()
        fun getBootPic(bootPicSize: String)
    }
}
