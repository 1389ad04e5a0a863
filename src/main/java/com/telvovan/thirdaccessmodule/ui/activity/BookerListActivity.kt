/*
 * Shows a list of bookers with selectable rows and keeps it in step with add, edit and delete
 * actions. initData reads the already-selected ids from the intent; initViews builds the list,
 * hands those ids to the adapter and asks the presenter for the bookers, whose reply lands in
 * getBookerSuccess or getBookerFailed. Adds and edits made on the operate page arrive as
 * BookerOperateEvent over RxBus and are applied to the adapter's data in place. Deletes go through
 * the presenter and come back to delBookerSuccess. After each change, updateEmptyView toggles the
 * empty placeholder.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.Autowired
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.model.BookerOperateEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IBookerListContract
import com.telvovan.thirdaccessmodule.contract.presenter.BookerListPresenterImpl
import com.telvovan.thirdaccessmodule.ui.adapter.BookerListAdapter

import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.third_activity_booker_list.*

/**
 *  预定人信息
 */
@RouteNode(desc = "预订人页面", path = "/bookerList")
class BookerListActivity : AppBaseActivity<IBookerListContract.IBookerListPresenter>(), IBookerListContract.IBookerListView {

    // Filled by the router injector from the "selectCount" string extra and parsed in
    // setupRecyclerView, where a missing value means 1.
    @JvmField
    @Autowired(name = "selectCount")
    var selectCount: String? = null

    var adapter: BookerListAdapter? = null

    // Ids of bookers already chosen. initData replaces this with the "bookerSet" extra, and
    // whatever it holds when setupRecyclerView runs is passed to the adapter as selectedIds.
    private var bookerIds: HashSet<Long> = HashSet()

    override fun createPresenter(): IBookerListContract.IBookerListPresenter = BookerListPresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {
        bookerIds = intent.getSerializableExtra("bookerSet") as HashSet<Long>
    }

    override fun getLayoutId(): Int = R.layout.third_activity_booker_list

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        findView<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }
        findView<TextView>(R.id.tv_TitleName).text = "预订人"

        setupRecyclerView()

        // TYPE_DEL events, including the one this activity posts itself in delBookerSuccess, match
        // neither branch below and are ignored.
        addSubscription(
                RxBus.getDefault().toObserverable(BookerOperateEvent::class.java)
                        .subscribe {
                            if (it != null && it.bookerBean != null) {
                                val newBooker = it.bookerBean
                                // 1: added, 2: edited
                                if (it.operateType == BookerOperateEvent.TYPE_ADD) {
                                    adapter?.datas?.add(it.bookerBean)
                                    // After the add, the new item is last, so with 3 rows the list
                                    // grows to 4 and index 3 is reported as inserted.
                                    adapter?.notifyItemInserted((adapter?.datas?.size ?: 0) - 1)
                                    updateEmptyView()
                                } else if (it.operateType == BookerOperateEvent.TYPE_UPDATE) {
                                    adapter?.datas?.run {
                                        // The edit is applied in place to the first row whose id
                                        // matches, and the loop then stops. The payload 1 is
                                        // handed through to the adapter's bind call. If no row
                                        // matches, the list is left unchanged.
                                        for (index in 0 until size) {
                                            val booker = this[index]
                                            if (booker.id == newBooker?.id) {
                                                booker.guestName = newBooker?.guestName
                                                        ?: ""
                                                booker.idNumber = newBooker?.idNumber ?: ""
                                                booker.mobile = newBooker?.mobile ?: ""
                                                adapter?.notifyItemChanged(index,
                                                        1)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        })

        btnAddBooker.setOnClickListener{
            UIRouter.getInstance().openUri(context, "Black://third/bookerOperate", null)
        }

    }

    fun setupRecyclerView() {
        ptrFrame.mode = PtrFrameLayout.Mode.NONE
        // A missing selectCount passes 1 to the adapter.
        adapter = BookerListAdapter(this, selectCount?.toInt() ?: 1)
        rvBookerManager.layoutManager = LinearLayoutManager(this)
        rvBookerManager.adapter = adapter
        if (bookerIds != null && adapter != null) {
            adapter?.selectedIds = bookerIds
        }

        val emptyViewTv = icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView
        emptyViewTv.text = "暂无预订人信息"

        // The list is requested only here; the reply is handled by getBookerSuccess or
        // getBookerFailed.
        presenter.getBookerList()
    }

    // Runs after the presenter deletes the booker. It removes the row at the position deleteBooker
    // was given and broadcasts TYPE_DEL so other subscribers can drop the booker.
    override fun delBookerSuccess(bookerBean: BookerBean, position: Int) {
        adapter?.notifyItemRemoved(position)
        adapter?.datas?.removeAt(position)
        RxBus.getDefault().post(BookerOperateEvent(bookerBean, BookerOperateEvent.TYPE_DEL))
        updateEmptyView()
    }

    override fun getBookerSuccess(lists: List<BookerBean>?) {
        // A null list keeps the current rows, but the empty view is still re-evaluated.
        lists?.apply {
            adapter?.refreshDatas(this)
        }
        updateEmptyView()
    }

    override fun getBookerFailed() {
        updateEmptyView()
    }


    // Shows the placeholder when the adapter's data is empty or null and hides it otherwise. Does
    // nothing before the adapter exists.
    private fun updateEmptyView() {
        if (adapter != null) {
            if ((adapter?.datas?.size ?: 0) > 0) {
                icEmptyView.visibility = View.GONE
            } else {
                icEmptyView.visibility = View.VISIBLE
            }
        }
    }


    fun deleteBooker(bookerBean: BookerBean, position: Int) {
        presenter.delBooker(bookerBean, position)
    }

}
