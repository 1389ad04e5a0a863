/*
 * Help answer contract: the presenter fetches answers for a Long type, and the view receives a
 * list of QaVO.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.QaVO

interface IHelpAnswerContract {

    interface IHelpAnswerPresenter {
        fun getAnswerListByType(type: Long)
    }

    interface IHelpAnswerView : IBaseView {
        fun getAnswerListSuccess(data: List<QaVO>)
    }
}
