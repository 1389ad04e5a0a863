/*
 * Contract for the settings screen: query personal real-name info, which may be null, and log out.
 * Both interfaces declare logout.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.RealNameBean

interface ISettingContract {

    interface ISettingView : IBaseView {
        fun queryPersonInfoSuccess(realNameBean: RealNameBean?)

        fun logout()
    }

    interface ISettingPresenter {
        fun queryPersonInfo()
        fun logout()
    }
}
