/*
 * Contract for loading the user's real-name profile. The result passed to the view may be null.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.RealNameProfileBean

interface IRealNameProfileContract {

    interface IRealNameProfileView : IBaseView {
        fun reqRealNameProfileSuccess(realNameProfileBean: RealNameProfileBean?)
    }

    interface IRealNameProfilePresenter {
        fun reqRealNameProfile()
    }

}
