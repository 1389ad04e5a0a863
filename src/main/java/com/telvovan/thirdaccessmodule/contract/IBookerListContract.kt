/*
 * Presenter and view interfaces for listing and deleting bookers. delBooker and delBookerSuccess
 * both carry the booker and its list position, and the fetched list may be null.
 */
package com.telvovan.thirdaccessmodule.contract

import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.BookerBean

interface IBookerListContract {
    interface IBookerListView : IBaseView {
        fun getBookerSuccess(lists: List<BookerBean>?)
        fun getBookerFailed()
        fun delBookerSuccess(bookerBean: BookerBean, position: Int)
    }

    interface IBookerListPresenter {
        fun getBookerList()
        fun delBooker(bookerBean: BookerBean, position: Int)
    }
}
