/*
 * Contract for submitting a real name and ID number for verification.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IRealNameAuthContract {

    interface IRealNameAuthView : IBaseView {
        fun authSuccess()
    }

    interface IRealNameAuthPresenter {
        fun doRealNameAuth(realName: String, idNumber: String)
    }
}
