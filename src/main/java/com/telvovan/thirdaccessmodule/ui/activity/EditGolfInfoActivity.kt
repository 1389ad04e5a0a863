/*
 * Collects a golf booking form and submits it as a pre-order. The store record arrives as an
 * intent extra in initData. initViews then wires the back handling, the text watchers, the date
 * and time pickers and the submit button, and fetches the user's personal details. Every watched
 * field change re-runs afterTextChanged, which enables submit only when all fields look complete.
 * Submitting checks the counts and that the chosen time is in the future, shows a confirmation
 * dialog built from the current field values, and its confirm button sends the order. On success
 * it opens the success page and closes.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.base.BasicPresnter
import com.telvovan.libcore.base.IBaseView
import com.telvovan.libcore.model.DataUtil
import com.telvovan.libcore.net.ILibcoreModuleServerApi
import com.telvovan.libcore.net.LifyCyclerTransformer
import com.telvovan.libcore.net.RetrofitUtils
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.setMargins2
import com.telvovan.libcore.utils.subscribeWithListener
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.libcore.view.DoubleTextView
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.GolfOrderCreateDo
import com.telvovan.thirdaccessmodule.model.GolfStoreDo
import com.telvovan.thirdaccessmodule.net.IThirdModuleServerApi

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.third_activity_edit_order_info.*

/**
 * 填写高尔夫预订信息
 **/
@RouteNode(path = "/editGolfInfo", desc = "填写高尔夫预订信息")
class EditGolfInfoActivity : AppBaseActivity<BasicPresnter<*>>(), TextWatcher {

    companion object

    // Store chosen earlier, read from the "golfStoreInfo" extra; when null the store labels stay
    // unfilled and the order is sent with a null storeId.
    private var storeInfo: GolfStoreDo? = null

    // -1 means no date has been picked yet, so showDatePicker opens on today's date instead.
    var year: Int = -1

    // Zero-based month as DatePickerDialog reports it; the displayed date adds one.
    var month: Int = -1

    var dayOfMonth: Int = -1

    // Defaults to 0, so the first time picker opens at 00:00; afterwards it reopens at the last
    // chosen time.
    var hourOfDay: Int = 0

    var minute: Int = 0

    // Created on first use by showCancelDialog and reused for every later back press.
    var cancelDialog: CustomDialog? = null


    override fun initData(savedInstanceState: Bundle?) {
        if (intent?.getSerializableExtra("golfStoreInfo") != null) {
            storeInfo = intent?.getSerializableExtra("golfStoreInfo") as GolfStoreDo
        }
    }

    override fun getLayoutId(): Int = R.layout.third_activity_edit_order_info

    override fun setEventListener() {

    }

    override fun createPresenter(): BasicPresnter<*>? {
        return BasicPresnter<IBaseView>(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // The title bar's back arrow asks for the same confirmation as the system back key.
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            showCancelDialog()
        }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "填写预订信息"
        // Also fills the store labels from storeInfo, so it reads whatever initData has already
        // stored.
        bindTextWatchers()
        loadPersonInfo()

        tvOrderDate.setOnClickListener {
            showDatePicker()
        }

        tvOrderTime.setOnClickListener {
            showTimePicker()
        }

        btnSubmit.setOnClickListener {
            // afterTextChanged only enables this button when both count fields are non-empty; here
            // zero or negative counts are rejected before the time check.
            if (etOrderNum.text.toString().toInt() <= 0) {
                showToast("预订人数输入格式错误")
            } else if (etOrderTimes.text.toString().toInt() <= 0) {
                showToast("预订场数输入格式错误")
            } else {
                val date = tvOrderDate.text.toString()
                val time = tvOrderTime.text.toString()
                val reserveTime = "$date $time"

                // The pattern matches the text written by the two pickers, "yyyy-MM-dd" from
                // showDatePicker plus "HH:mm:ss" from showTimePicker, whose seconds are always
                // ":00".
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val day = sdf.parse(reserveTime)
                val now = Date()
                // Only a time strictly earlier than now is refused; a valid time opens the
                // confirmation dialog rather than sending the order.
                if (day.before(now)){
                    showToast("预订时间应大于当前时间")
                }else{
                    showOrderInfoDialog()
                }

            }
        }

        highlightTipViews()

    }


    /**
     * 获取个人信息
     */
    fun loadPersonInfo() {
        RetrofitUtils.createService(ILibcoreModuleServerApi::class.java).getSimplePersonInfo()
                .compose(LifyCyclerTransformer(this))
                .map { it.data }
                .subscribeWithListener(context, false) {
                    onNext {
                        DataUtil.decryptPersonInfo(it, context)
                        etName.setText(it.userName)
                        etPhone.setText(it.mobile)
                        etIDCard.setText(it.idNumber)
                    }
                }
    }

    // Recolors the first character of each of the ten form labels using applyTipColor.
    fun highlightTipViews() {
        applyTipColor(tvOrderCityTip)
        applyTipColor(tvShopNameTip)
        applyTipColor(tvShopAddressTip)
        applyTipColor(tvNameTip)
        applyTipColor(tvPhoneTip)
        applyTipColor(tvIDCardTip)
        applyTipColor(tvOrderNumTip)
        applyTipColor(tvOrderDateTip)
        applyTipColor(tvOrderTimeTip)
        applyTipColor(tvOrderTimesTip)
    }

    // Replaces the label text with a span covering only index 0 to 1, so the label must hold at
    // least one character.
    fun applyTipColor(textView: TextView) {
        val spannableString = SpannableString(textView.text.toString())
        val tipColorSpan = ForegroundColorSpan(context.resources.getColor(R.color.fc3e5a))
        spannableString.setSpan(tipColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    // Ignores s and re-checks every watched field on any change; the nested whens amount to one
    // AND. Submit needs a non-empty name, a phone of exactly 11 characters, an ID of 15 or 18
    // characters, non-empty counts, and a chosen date and time. For example, a 10-character phone
    // disables submit no matter what the other fields hold.
    override fun afterTextChanged(s: Editable?) {
        btnSubmit.isEnabled = when {
            etName.text.isNotEmpty() -> when {
                etPhone.text.length != 11 -> false
                etIDCard.text.length == 15 || etIDCard.text.length == 18 -> when {
                    etOrderNum.text.isNotEmpty() -> when {
                        etOrderTimes.text.isNotEmpty() -> when {
                            tvOrderDate.text.isNotEmpty() -> tvOrderTime.text.isNotEmpty()
                            else -> false
                        }
                        else -> false
                    }
                    else -> false
                }
                else -> false
            }
            else -> false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    // Back never leaves directly; the activity closes only through the dialog's right button.
    override fun onBackPressed() {
        showCancelDialog()
    }

    fun showCancelDialog() {
        // Listeners refer to the field rather than the local it, which is fine because the dialog
        // is built only once.
        if (cancelDialog == null) {
            cancelDialog = CustomDialog()
            cancelDialog?.let {
                it.setContent(resources.getString(R.string.out_golf_edit_tip))
                it.setLeftBtnName("取消")
                it.setRightBtnName("确定")
                it.setOnLeftClickListener(View.OnClickListener {
                    cancelDialog?.dismiss()
                })
                it.setOnRightClickListener(View.OnClickListener {
                    cancelDialog?.dismiss()
                    // Dismisses the dialog before finishing, discarding everything entered.
                    finish()
                })
            }
        }
        cancelDialog?.show(supportFragmentManager, "cancelTipDialog")
    }

    fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // Each part falls back to the current calendar value only while it is still -1, so the
        // picker reopens on the last chosen date.
        val year: Int = if (this.year == -1) calendar.get(Calendar.YEAR) else this.year
        val month: Int = if (this.month == -1) calendar.get(Calendar.MONTH) else this.month
        val dayOfMonth: Int = if (this.dayOfMonth == -1) calendar.get(Calendar.DAY_OF_MONTH) else this.dayOfMonth

        // Pads to two digits, e.g. month index 2 becomes "03" and day 7 becomes "07".
        val format = DecimalFormat("00")
        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            this.year = year
            this.month = month
            this.dayOfMonth = dayOfMonth
            tvOrderDate.text = "$year-${format.format(month + 1)}-${format.format(dayOfMonth)}"

        }, year, month, dayOfMonth).show()
    }

    fun showTimePicker() {
        val format = DecimalFormat("00")
        // The final true selects 24-hour mode; hour 9 and minute 5 give "09:05:00", matching the
        // seconds part of the submit parser's pattern.
        TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            this.hourOfDay = hourOfDay
            this.minute = minute
            tvOrderTime.text = "${format.format(hourOfDay)}:${format.format(minute)}:00"

        }, hourOfDay, minute, true).show()
    }

    /**
     * 信息确认对话框
     */
    fun showOrderInfoDialog() {
        // A new dialog is built on each submit, so its rows always reflect the current field
        // values.
        val orderInfoDialog = CustomDialog()
        orderInfoDialog.setTitle("信息确认")
        orderInfoDialog.setLeftBtnName("取消")
        orderInfoDialog.setRightBtnName("确定")
        orderInfoDialog.setTitleColor(resources.getColor(R.color.textDefaultBlackColor))

        // Inflated with no parent; the info rows are appended to llInfo before the view becomes
        // the dialog content.
        val v = layoutInflater.inflate(R.layout.third_dialog_golf_info, null, false)
        val llInfo = v.findViewById<View>(R.id.llInfo) as LinearLayout
        addOrderInfoRows(llInfo)
        orderInfoDialog.setContentView(v)
        orderInfoDialog.setOnLeftClickListener(View.OnClickListener {
            orderInfoDialog.dismiss()
        })
        orderInfoDialog.setOnRightClickListener(View.OnClickListener {
            // Confirm does not dismiss here; createOrder dismisses the dialog only after the
            // server call succeeds.
            createOrder(orderInfoDialog)
        })
        orderInfoDialog.show(supportFragmentManager, "orderInfoDialog")
    }

    // Adds nine rows in a fixed order; only the shop name and address pass Gravity.RIGHT for
    // multi-line alignment.
    fun addOrderInfoRows(llInfo: LinearLayout) {
        llInfo.addView(createInfoRow("预订城市", tvOrderCity.text.toString()))
        llInfo.addView(createInfoRow("门店名称", tvShopName.text.toString(), Gravity.RIGHT))
        llInfo.addView(createInfoRow("门店地址", tvShopAddress.text.toString(), Gravity.RIGHT))
        llInfo.addView(createInfoRow("姓名", etName.text.toString()))
        llInfo.addView(createInfoRow("手机号码", etPhone.text.toString()))
        llInfo.addView(createInfoRow("身份证号", etIDCard.text.toString()))
        llInfo.addView(createInfoRow("预订人数", etOrderNum.text.toString()))

        val date = tvOrderDate.text.toString()
        val time = tvOrderTime.text.toString()
        val reserveTime = "$date $time"
        llInfo.addView(createInfoRow("预订开球时间", reserveTime))
        // The last row goes through setMargins2 with all zeros, and that call's result is the view
        // that gets added.
        llInfo.addView(createInfoRow("预订场数", etOrderTimes.text.toString()).setMargins2(0, 0, 0, 0))
    }

    //预订城市 门店名称 门店地址 姓名 手机号码 身份证号 预订人数 预订开球时间 预订场数
    fun createInfoRow(leftStr: String, rightStr: String, integer: Int? = null): DoubleTextView {
        val rowView = DoubleTextView(this)
        rowView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        (rowView.layoutParams as LinearLayout.LayoutParams).bottomMargin = UIUtils.dip2px(this, 14F)

        rowView.getTvLeft().setTextColor(resources.getColor(R.color.textDefaultBlackColor))
        rowView.getTvRight().setTextColor(resources.getColor(R.color.textDefaultGrayColor3))
        integer?.let { rowView.setRightMulLineGravity(it) }
        rowView.setLeftTextStr(leftStr)
        rowView.setRightTextStr(rightStr)
        return rowView

    }

    // Re-reads the form fields instead of the dialog rows, parsing both counts with toInt again.
    fun createOrder(orderInfoDialog: CustomDialog) {
        showLoading()
        val date = tvOrderDate.text.toString()
        val time = tvOrderTime.text.toString()
        val reserveTime = "$date $time"
        val gocd = GolfOrderCreateDo()
        // Same "date time" string that the submit check parsed.
        gocd.reserveTeeTime = reserveTime
        gocd.reserveName = etName.text.toString()
        gocd.reserveRound = etOrderTimes.text.toString().toInt()
        gocd.reserveMobile = etPhone.text.toString()
        gocd.storeId = storeInfo?.id
        gocd.reserveIdCardNo = etIDCard.text.toString()
        gocd.reserveNumber = etOrderNum.text.toString().toInt()

        RetrofitUtils.createService(IThirdModuleServerApi::class.java)
                .createGolfPreOrder(gocd)
                .compose(LifyCyclerTransformer(this))
                .subscribeWithListener(context) {
                    // Only on success is the dialog dismissed and the success route opened;
                    // otherwise the dialog stays up for another try.
                    onNext {
                        orderInfoDialog.dismiss()
                        UIRouter.getInstance().openUri(context,"Black://third/orderGolfSuceess", null)
                        // Closes the form so back from the success page does not return to it.
                        finish()
                    }
                }

    }

    fun bindTextWatchers() {
        // The activity itself is the watcher for all seven fields, including the picker-filled
        // date and time labels.
        tvOrderDate.addTextChangedListener(this)
        tvOrderTime.addTextChangedListener(this)
        etName.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        etIDCard.addTextChangedListener(this)
        etOrderNum.addTextChangedListener(this)
        etOrderTimes.addTextChangedListener(this)
        // Runs only when a store was passed; it copies city, name and address into the labels
        // shown on the form and in the confirmation rows.
        storeInfo?.let {
            tvOrderCity.text = storeInfo?.city
            tvShopName.text = storeInfo?.storeName
            tvShopAddress.text = storeInfo?.storeAddress
        }
    }
}
