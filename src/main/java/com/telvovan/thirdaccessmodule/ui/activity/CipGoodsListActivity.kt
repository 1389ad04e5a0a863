/*
 * Shows a pull-to-refresh list of goods that can be filtered by airport and by goods type.
 * setEventListener wires the clicks, builds the sort popup after layout and subscribes to airport
 * selection events. It then resolves the located city through MainService into an airport lookup,
 * and sets up the list. Every airport change passes through showAirport, which reloads page 1
 * using the shared airportCode and goodsType. The presenter answers through getListSuccess,
 * getListFailed and getAirPortsSuccess. updateEmptyView dereferences adapter with !!, so those
 * list callbacks rely on initPtrAndList having created it.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.componentservice.MainService
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.Solve7PopupWindow
import com.telvovan.libcore.view.ptr.CardRefreshHeader
import com.telvovan.libcore.view.ptr.DefaultFooter
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.ICipGoodsListContract
import com.telvovan.thirdaccessmodule.contract.presenter.CipGoodsPresenterImpl
import com.telvovan.thirdaccessmodule.model.AirportBean
import com.telvovan.thirdaccessmodule.model.AirportSelectEvent
import com.telvovan.thirdaccessmodule.model.CipGoodsBean
import com.telvovan.thirdaccessmodule.ui.adapter.CipGoodsListAdapter

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.third_activity_cip_goods_list.*

import rx.functions.Action1

@RouteNode(path = "/cipGoodsList", desc = "快速安检通道商品")
public class CipGoodsListActivity : AppBaseActivity<Any>(), ICipGoodsListContract.ICipGoodsListView {

    /**
     * Built once in showSortPopup; while it is null, showPopup does nothing.
     */
    var popupWindow: PopupWindow? = null
        private set

    var adapter: CipGoodsListAdapter? = null
        private set

    private var selectedSortId: Int = 0
    /**
     * Null selects all goods; the sort options set it to 0 or 1. Every list request passes it to
     * the presenter.
     */
    var goodsType: Int? = null
    /**
     * Null when no airport is chosen, in which case the label reads 全国. Every list request sends
     * it.
     */
    var airportCode: String? = ""

    /**
     * Returns the contract presenter as Any; refreshGoods, loadMore and the airport lookup cast it
     * back.
     */
    override fun createPresenter(): Any {
        return newPresenter()
    }

    protected fun newPresenter(): ICipGoodsListContract.ICipGoodsListPresenter {
        return CipGoodsPresenterImpl(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.third_activity_cip_goods_list
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "快速安检"
    }

    override fun setEventListener() {
        llLoacate.setOnClickListener{
            openAirportList()
        }
        llSort.setOnClickListener{
            showPopup()
        }
        // Posted so the popup is built after the current layout pass, once llSelect, its anchor,
        // is laid out.
        llSort.post{
            showSortPopup()
        }
        addSubscription(RxBus.getDefault().toObserverable(AirportSelectEvent::class.java)
                .subscribe(object : Action1<AirportSelectEvent> {
                    override fun call(airportSelectEvent: AirportSelectEvent?) {
                        // A null event clears the airport code. Its null name makes showAirport
                        // show 全国 and reload.
                        if (airportSelectEvent != null) {
                            airportCode = airportSelectEvent.airportBean?.aCode
                        }else{
                            airportCode = null
                        }
                        showAirport(airportSelectEvent?.airportBean?.airportName)
                    }

                }))
        // Without a located city the list loads unfiltered at once. Otherwise the city's airports
        // are requested and the answer arrives in getAirPortsSuccess.
        if (locateCity() == null) {
            showAirport(null)
        }else {
            (presenter as ICipGoodsListContract.ICipGoodsListPresenter?)?.getAirportsList(locateCity(), "")
        }
        initPtrAndList()
    }

    fun openAirportList() {
        UIRouter.getInstance().openUri(this, "Black://third/airportsList",null)
    }

    /**
     * Looks up the service registered under MainService's simple class name. Returns null when
     * none is registered or it has another type.
     */
    private fun locateCity(): String? {
        if (Router.getInstance().getService(MainService::class.java.simpleName) != null
                && Router.getInstance().getService(MainService::class.java.simpleName) is MainService) {
            val mainService = Router.getInstance().getService(MainService::class.java.simpleName) as MainService
            return mainService.getLocateCityName()
        }
        return null
    }

    fun initPtrAndList() {
        (icEmptyView.findViewById<View>(R.id.tvEmpty) as TextView).text = "暂无商品"
        val header = CardRefreshHeader(context)
        ptrFrame.setHeaderView(header)
        ptrFrame.setFooterView(DefaultFooter(context))
        ptrFrame.addPtrUIHandler(header)
        ptrFrame.disableWhenHorizontalMove(true)
        // Pull-down reloads page 1. Pull-up derives the next page from the number of items already
        // in the adapter.
        ptrFrame.setPtrHandler(object:PtrDefaultHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                loadMore(adapter?.datas)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshGoods()
            }
        })
        ptrFrame.setLoadingMinTime(300)
        ptrFrame.setResistanceFooter(1.0f)
        ptrFrame.setDurationToCloseFooter(200)
        // Starts with both directions enabled; getListSuccess narrows it to REFRESH after a short
        // page.
        ptrFrame.mode = PtrFrameLayout.Mode.BOTH
        adapter = CipGoodsListAdapter(this)
        rvCipGoods.adapter = adapter
        rvCipGoods.layoutManager = LinearLayoutManager(this)
    }

    fun showSortPopup() {
        val sortView = layoutInflater.inflate(R.layout.third_view_popup_cip_goods_sort_list, null, false)
        popupWindow = Solve7PopupWindow.getWholePopupWindow(llSelect, sortView)
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#36000000")))
        // Lists the popup's three option views; updateSortViews walks these to highlight one and
        // reset the others.
        val sortIdArray = arrayListOf<Int>(R.id.tvAll, R.id.tvSingle, R.id.tvCountry)
        sortView.findViewById<View>(R.id.tvAll).setOnClickListener {
            goodsType = null
            selectSort(R.id.tvAll, sortIdArray)
        }
        sortView.findViewById<View>(R.id.tvSingle).setOnClickListener {
            goodsType = 0
            selectSort(R.id.tvSingle, sortIdArray)
        }
        sortView.findViewById<View>(R.id.tvCountry).setOnClickListener {
            goodsType = 1
            selectSort(R.id.tvCountry, sortIdArray)
        }
        // Tapping the dimmed area around the options closes the popup, and the dismiss listener
        // turns the arrow back down.
        popupWindow?.contentView?.setOnClickListener { popupWindow?.dismiss() }
        popupWindow?.setOnDismissListener { ivSort.setImageResource(R.drawable.third_ic_arrow_down) }
        // The initial selection is "all", matching goodsType's starting null.
        selectedSortId = R.id.tvAll
        updateSortViews(R.id.tvAll, sortIdArray)
    }

    fun selectSort(sortId:Int, sortIdArray:ArrayList<Int>) {
        updateSortViews(sortId, sortIdArray)
        // Dismisses only a popup that is showing, then reloads with the new goodsType.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        refreshGoods()
    }

    fun updateSortViews(sortId:Int, sortIdArray:ArrayList<Int>) {
        for (id in sortIdArray) {
            // The matching view gets the highlight colours and its label is copied into tvSort.
            // The others get the default colours.
            val tv = popupWindow?.contentView?.findViewById<View>(id) as TextView
            if (sortId == id) {
                tv.setTextColor(resources.getColor(R.color.bc8f4b))
                tv.setBackgroundColor(resources.getColor(R.color.f8f8f8))
                selectedSortId = sortId
                tvSort.text = tv.text
            }else{
                tv.setTextColor(resources.getColor(R.color.textDefaultGrayColor2))
                tv.setBackgroundColor(resources.getColor(R.color.bgGlobalDefaultWhite))
            }
        }
    }

    fun showPopup() {
        // Shows only a popup that already exists and is hidden, flipping the arrow up. The dismiss
        // listener flips it back.
        if (popupWindow != null && popupWindow?.isShowing == false) {
            popupWindow?.showAsDropDown(llSelect)
            ivSort.setImageResource(R.drawable.third_ic_arrow_up)
        }
    }

    fun refreshGoods() {
        (presenter as ICipGoodsListContract.ICipGoodsListPresenter).getCipGoodsList(true, airportCode, 1, goodsType)
    }

    /**
     * Integer division gives the next page: 25 loaded items give 25 / 10 + 1 = 3, and 20 also give
     * 3.
     */
    fun loadMore(datas: List<CipGoodsBean>?) {
        if (datas != null) {
            // next page number, 10 items per page
            (presenter as ICipGoodsListContract.ICipGoodsListPresenter).getCipGoodsList(false, airportCode, datas.size / 10 + 1, goodsType)
        }
    }

    override fun getListSuccess(isRefresh: Boolean, list: MutableList<CipGoodsBean>?) {
        if (list != null) {
            // A page with fewer than 10 items is taken as the last one and turns load-more off.
            // For example, 7 items set REFRESH, while 10 restore BOTH.
            if (list.size < 10) {
                ptrFrame.mode = PtrFrameLayout.Mode.REFRESH
            }else{
                ptrFrame.mode = PtrFrameLayout.Mode.BOTH
            }
            // A refresh replaces the adapter's data; a load-more appends to it.
            if (isRefresh) {
                adapter?.refreshDatas(list)
            }else adapter?.addDatas(list)
        }
        // Runs even for a null list, so the refresh or load indicator still finishes.
        updateEmptyView()
    }

    override fun getListFailed() {
        updateEmptyView()
    }

    override fun getAirPortsSuccess(list: MutableList<AirportBean>?) {
        // An empty result clears the filter and loads all airports' goods. Otherwise the first
        // airport is used. A null list changes nothing and triggers no reload.
        if (list != null && list.size == 0) {
            airportCode = null
            showAirport(null)
        }else if (list != null) {
            val airportBean = list[0]
            if (airportBean != null) {
                airportCode = airportBean.aCode
                showAirport(airportBean.airportName)
            }
        }
    }

    fun showAirport(airportName:String?) {
        // Every airport change reloads page 1 with the current goodsType.
        tvSelectAirport.text = airportName ?: "全国"
        refreshGoods()
    }

    private fun updateEmptyView() {
        // Ends the pending refresh or load-more. The empty view then follows the adapter's whole
        // contents, not the last response.
        ptrFrame.refreshComplete()
        if (adapter?.datas!!.isEmpty()) {
            icEmptyView.visibility = View.VISIBLE
        }else icEmptyView.visibility = View.GONE
    }

}
