/*
 * Help type contract: top-level and second-level type queries, the latter by a parent type id.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.usermodule.model.TypeVO

interface IHelpAndFeedbackContract {
    interface IHelpAndFeedbackPresenter {
        fun queryTypeList()

        fun querySecondTypeList(parentTypeId: Long)
    }


    interface IHelpAndFeedbackView : IBaseView {
        /**
         * Both queries report through this single callback with a List of TypeVO.
         */
        fun getTypeList(data: List<TypeVO>)
    }
}
