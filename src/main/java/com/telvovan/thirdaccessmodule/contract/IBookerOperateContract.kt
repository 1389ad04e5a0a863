/*
 * Presenter and view interfaces for adding or editing a booker. A successful add hands a nullable
 * booker back to the view, while a successful update carries no data.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.BookerBean

interface IBookerOperateContract {
    interface IBookerOperateView : IBaseView {
        //增加或修改预订人成功
        fun addSuccess(bookerBean: BookerBean?)
        fun updateSuccess()
    }

    interface IBookerOperatePresenter {
        fun updateBooker(bookerBean: BookerBean?)
        fun addBooker(bookerBean: BookerBean?)
    }
}
