/*
 * Drives a travel-customization order form. It loads and decrypts the user's name and mobile for
 * the view, logs a history record, and fetches a price into the `price` field. It supplies picker
 * data for the contact time and for a cascading year/month/day date. It validates the phone and
 * date, and packs the form into an `OrderConfirmBean` that is routed to an order-confirm page.
 * `getPrice` must finish before `orderTravel` for the unit price to be nonzero, and
 * `bindView`/`unbindView` tie the view to the host's create and destroy events.
 */
package com.telvovan.thirdaccessmodule.contract.presenter

import android.os.Bundle
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.base.architecture.framework.AutoLifecycleEvent
import com.telvovan.base.architecture.framework.lifecycle.CommonLifecycle
import com.telvovan.component.pickerview.wheelview.common.ConnectWheelData
import com.telvovan.component.pickerview.wheelview.common.PickerData
import com.telvovan.component.pickerview.wheelview.common.WheelData
import com.telvovan.libcore.base.BasePresenter
import com.telvovan.libcore.model.CustomTourOrderParam
import com.telvovan.libcore.model.DataUtil
import com.telvovan.libcore.model.OrderConfirmBean
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.FormatUtil
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IBlackCustomTravelContract.IBlackCustomTravelPresenter
import com.telvovan.thirdaccessmodule.contract.IBlackCustomTravelContract.IBlackCustomTravelView
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * 黑卡旅度定制Presenter实现类
 */
class BlackCustomTravelPresenterImpl(view: IBlackCustomTravelView)
    : BasePresenter<IBlackCustomTravelView>(view), IBlackCustomTravelPresenter {

    /**
     * Last price from `getPrice`, starting at 0.0. If `orderTravel` runs before the price response
     * arrives, the order carries a unit price of 0.0.
     */
    var price: Double? = 0.0


    @SuppressWarnings("checkResult")
    override fun getNameMobile() {
        // Two independent requests go out together. This one maps the response to its data and
        // hands it to the view. `bView!!` throws if the view is already gone.
        RetrofitUtils
                .createService(ILibcoreModuleServerApi::class.java)
                .simplePersonInfo
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView!!.context, false) {
                    // The return value of `decryptPersonInfo` is ignored, so the view receives the
                    // same object in whatever state the decryption leaves it.
                    onNext {
                        // 对返回的用户信息进行解密
                        DataUtil.decryptPersonInfo(it, bView?.context)
                        bView?.setNameMobileToView(it)
                    }
                }

        // Fire-and-forget history record with an empty listener block. Nothing reacts to its
        // result or failure.
        RetrofitUtils
                .createService(ILibcoreModuleServerApi::class.java)
                .recordHistory("CUSTOM_TOUR", "native://custom_travle")
                .compose(LifyCyclerTransformer(bView))
                .subscribeWithListener(bView!!.context, false) {}
    }

    /**
     * Builds two payloads for the confirm page: a map of request fields and display rows. Both
     * carry the same fixed spec code "CU_1_1".
     */
    @SuppressWarnings("checkResult")
    override fun orderTravel(customTourOrderParam: CustomTourOrderParam, infoList: MutableList<String>) {
        // 传递给订单确认的map
        val map = hashMapOf<String, Any>(
                "touristDay" to customTourOrderParam.touristDay,
                "beginDate" to customTourOrderParam.beginDate
                        .replace("年", "-")
                        .replace("月", "-")
                        .replace("日", ""),// 2018年4月24日 ==>> 2018-4-24
                "touristNumber" to customTourOrderParam.touristNumber,
                "contactName" to customTourOrderParam.contactName,
                "departureCity" to customTourOrderParam.departureCity,
                "preferContactTime" to customTourOrderParam.preferContactTime,
                "destination" to customTourOrderParam.destination,
                "orderRemark" to customTourOrderParam.orderRemark,
                "contactPhone" to customTourOrderParam.contactPhone,
                "personBudget" to customTourOrderParam.personBudget,
                "productSpecCode" to "CU_1_1"

        )

        // Ten fixed labels paired by position with the caller's `infoList` values. Nothing checks
        // that the two lists have the same length or order.
        val infoListLeft = listOf("姓名", "联系方式", "偏好联系时间", "出行时间", "出行天数", "出发城市", "目的地", "出行人数", "人均预算", "微信号（选填）")

        val orderConfirmBean = OrderConfirmBean()
        orderConfirmBean.apply {
            // Falls back to 0.0 when `price` is null.
            this.unitPrice = price ?: 0.0
            this.orderType = 3
            this.orderName = "旅行定制"
            this.orderCount = 1
            this.limitSize = 1
            this.hashMap = map
            this.orderInfoLeft = infoListLeft
            this.orderInfoRight = infoList
            this.ruleDesc = "请您于付款后联系管家并确认出游意向。"
            this.orderImgResId = R.drawable.ic_travel_logo
            this.productSpecCode = "CU_1_1"
        }

        // `putSerializable` requires `OrderConfirmBean` to be Serializable. The receiving page
        // must read it under the same key.
        val bundle = Bundle().apply {
            putSerializable("confirm_bean", orderConfirmBean)
        }
        // Passes `bView?.context`, so the route opens with a null context if the view is detached.
        UIRouter.getInstance().openUri(bView?.context, "Black://user/orderConfirm", bundle)
    }


    /* 旅游时间相关 */

    override fun checkTravelTime(year: String, month: String, day: String): Boolean {
        // Checks the date against today's zero-padded parts and accepts only dates after today.
        // For example, if today is 2024-05-10, then 2024/05/10 is false, 2024/05/11 is true and
        // 2025/01/01 is true at the year check. `toInt` throws on non-numeric strings, which the
        // picker's digit values avoid.
        val currentDate = getCurrentDate()

        // Needed because the day picker offers 29 for every February, whatever the year.
        if (!isLeapYear(year.toInt()) && month == "02" && day == "29") return false
        if (currentDate[0].toInt() < year.toInt()) return true
        if (currentDate[1].toInt() > month.toInt()) return false
        if (currentDate[1].toInt() == month.toInt()) {
            if (currentDate[2].toInt() >= day.toInt()) return false
        }
        return true
    }

    override fun checkPhoneNumber(phone: String): Boolean {
        // The whole string must match: a literal 1, one character from the listed class, then
        // exactly nine digits.
        val pattern = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$")
        return pattern.matcher(phone).matches()
    }

    /**
     * Stores the price first, then shows it formatted. A null response is stored as 0.0.
     */
    override fun getPrice() {
        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .customTravelPrice
                .compose(LifyCyclerTransformer(bView))
                .map { it.data }
                .subscribeWithListener(bView!!.context) {
                    onNext {
                        price = it ?: 0.0
                        bView.setCustomPrice(FormatUtil.getDecimalInt(it.toString()))
                    }
                }
    }

    /**
     * One column of three options whose display text and value are the same string.
     */
    override fun getConnectTime(): PickerData {

        val pickerData = PickerData()
        pickerData.apply {
            pickerRows = 7
            pickerCols = 1
            wheelDatasList = listOf(listOf(
                    WheelData("周一至周五 09:00-17:30", "周一至周五 09:00-17:30"),
                    WheelData("周六至周日 10:00-17:00", "周六至周日 10:00-17:00"),
                    WheelData("随时", "随时")
            ))
        }

        return pickerData
    }

    /**
     * Years start at tomorrow's year, and the default selection is tomorrow. For example, tomorrow
     * 2024-12-31 gives years 2024–2026 and selection ["2024","12","31"]. These match the bare year
     * value and the zero-padded month and day values.
     */
    override fun getTravelTime(): PickerData {

        val pickerData = PickerData()
        pickerData.apply {
            // 级联选择器
            pickerCols = 3
            pickerRows = 7
            val dateList = getTomorrowDate()
            connectWheelData = ConnectWheelData().apply {
                firstDatas = getYearWheelData(dateList[0])
                // Keys in the wheel maps are the very `WheelData` instances in `firstDatas` and
                // the month list.
                wheelMapList = buildWheelMapList(firstDatas as List<WheelData>)
            }
            connect = true
            selectedValues = listOf(dateList[0], dateList[1], dateList[2])
        }

        return pickerData
    }


    /**
     * 年月日选择器的逻辑
     * 前一个选择器，可以决定后一个选择器的数据
     * 一级：年
     * 二级：月
     * 三级：日
     */


    /**
     * 获取今日数据
     */
    private fun getCurrentDate(): List<String> {
        // Formats with the default locale and time zone. Splitting "yyyy-MM-dd" yields zero-padded
        // strings such as ["2024","05","10"].
        val dates = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis())).split("-")
        return listOf(dates[0], dates[1], dates[2])
    }

    /**
     * 获取明日数据
     */
    private fun getTomorrowDate(): List<String> {
        // `Calendar.add` rolls over month and year ends, for example 2024-12-31 to 2025-01-01.
        val c = Calendar.getInstance()
        c.time = Date()
        c.add(Calendar.DATE, 1)// 今天+1天

        val dates = c.time
        val time = SimpleDateFormat("yyyy-MM-dd").format(dates).split("-")

        return listOf(time[0], time[1], time[2])
    }

    /**
     * 年的数据
     */
    private fun getYearWheelData(start: String): List<WheelData> {

        // Three consecutive years. The label carries the 年 suffix, and the value is the bare year
        // string.
        val curYear = start.toInt()
        return listOf(
                WheelData(curYear.toString() + "年", curYear.toString()),
                WheelData((curYear + 1).toString() + "年", (curYear + 1).toString()),
                WheelData((curYear + 2).toString() + "年", (curYear + 2).toString())
        )
    }

    /**
     * 月 --》 日 的数据
     */
    private fun buildWheelMapList(list: List<WheelData>): List<HashMap<WheelData, List<WheelData>>> {
        // 月的数据
        val monthData = getMonthWheelData()
        // 各个年对应的月 map
        val yearMonthMap = hashMapOf<WheelData, List<WheelData>>()
        // Every year shares one month list, so months never depend on the year.
        list.forEach { yearMonthMap[it] = monthData }
        // 各个月对应的日 map
        val monthDayMap = hashMapOf<WheelData, List<WheelData>>()
        // Days depend only on the month value. A February therefore always lists 29 days, even in
        // a non-leap year.
        monthData.forEach { monthDayMap[it] = getDayWheelData(it.value) }

        return listOf(yearMonthMap, monthDayMap)
    }

    /**
     * 月的数据
     */
    private fun getMonthWheelData(): List<WheelData> {
        // Label "1月" maps to value "01", matching the `MM` form from `getTomorrowDate`.
        val monthDatas = ArrayList<WheelData>()
        (1..12).mapTo(monthDatas) {
            return@mapTo WheelData(it.toString() + "月", String.format("%02d", it))
        }
        return monthDatas
    }

    /**
     * 1,3,5,7,8,10,12       有 31天，       1
     * 4,6,9,11              有30天，
     * 2                    如果能被4整除但不能被100整除，或者能被400整除，则为闰年，      1   即 02月 有 28天，29天
     * 否则，为平年                    即 02月 有 28天
     */
    private fun getDayWheelData(s: String): List<WheelData> {
        // Every month gets days 1–29. The `when` then adds 30–31 or only 30, and "02" matches no
        // branch, so February stays at 29.
        val dayData = ArrayList<WheelData>()
        (1..29).mapTo(dayData) { WheelData(it.toString() + "日", String.format("%02d", it)) }
        when (s) {
            "01", "03", "05", "07", "08", "10", "12" -> (30..31).mapTo(dayData) {
                return@mapTo WheelData(it.toString() + "日", String.format("%02d", it))
            }
            "04", "06", "09", "11" -> dayData.add(WheelData("30日", "30"))
        }
        return dayData
    }

    // 是否闰年
    private fun isLeapYear(year: Int) =
            if (year % 100 != 0) year % 4 == 0
            else year % 400 == 0


    /**
     * Runs at the host's CREATE event, so the view is attached before any request uses `bView`.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.CREATE)
    fun bindView() {
        attachView()
    }

    /**
     * Unsubscribes before detaching, so pending responses are dropped while the view is still
     * attached rather than after.
     */
    @AutoLifecycleEvent(common = CommonLifecycle.DESTROY)
    fun unbindView() {
        onUnsubscribe()
        detachView()
    }
}
