/*
 * Feedback contract: the presenter submits text, and the view gets submitSuccess.
 */
package com.telvovan.usermodule.contract

import com.telvovan.libcore.base.IBaseView

interface IFeedbackContract {
    interface IFeedbackPresenter {
        fun submitFeedbackContent(content: String)

    }

    interface IFeedbackView : IBaseView {
        fun submitSuccess()
    }
}
