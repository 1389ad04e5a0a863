/*
 * A form for adding a new booker or editing an existing one, chosen by whether a "booker"
 * parcelable extra was passed. One TextWatcher over the name, ID card and phone fields updates the
 * clear icons and enables the confirm button by length rules. submit then checks the phone and ID
 * content before calling the presenter's add or update. On success, the result is posted on RxBus
 * as a TYPE_ADD or TYPE_UPDATE BookerOperateEvent, which the booker list applies, and the page
 * closes.
 */
package com.telvovan.thirdaccessmodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.model.BookerOperateEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ValidityUtils
import com.telvovan.libcore.view.CustomDialog
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.contract.IBookerOperateContract
import com.telvovan.thirdaccessmodule.contract.presenter.BookerOperatePresenterImpl

import kotlinx.android.synthetic.main.third_activity_booker_operate.*

/**
 *  预订人信息编辑页面
 *
 */
@RouteNode(desc = "预订人添加编辑页面", path = "/bookerOperate")
class BookerOperateActivity : AppBaseActivity<IBookerOperateContract.IBookerOperatePresenter>(), TextWatcher,
        IBookerOperateContract.IBookerOperateView {

    companion object

    // Null means add mode. Otherwise this is the booker being edited, and submit overwrites its
    // fields with the form values.
    private var booker: BookerBean? = null

    override fun createPresenter(): IBookerOperateContract.IBookerOperatePresenter = BookerOperatePresenterImpl(this)

    override fun initData(savedInstanceState: Bundle?) {
        booker = intent.getParcelableExtra("booker")
    }

    override fun getLayoutId(): Int = R.layout.third_activity_booker_operate

    override fun setEventListener() {
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener {
            finish()
        }

        //绑定控件
        val title = if (booker == null) "预订人" else "编辑预订人"
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = title
        // All three fields share this watcher, so an edit in any of them re-evaluates every clear
        // icon and the confirm button.
        etName.addTextChangedListener(this)
        etIDCard.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        ivNameClear.setOnClickListener { etName.text.clear() }
        ivIDCardClear.setOnClickListener { etIDCard.text.clear() }
        ivPhoneClear.setOnClickListener { etPhone.text.clear() }
        btnConfirm.setOnClickListener { submit() }

        // Runs after the watchers are attached, so the prefilled text fires afterTextChanged and
        // the clear icons and confirm button match the edited booker from the start.
        fillFields()
    }

    fun fillFields() {
        if (booker != null) {
            etName.setText(booker?.guestName)
            etIDCard.setText(booker?.idNumber)
            etPhone.setText(booker?.mobile)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        updateClearIcon(etName, ivNameClear)
        updateClearIcon(etIDCard, ivIDCardClear)
        updateClearIcon(etPhone, ivPhoneClear)
        // Only lengths are checked here: a non-empty name, a 15- or 18-character ID and an
        // 11-character phone. For example, an 18-character ID with a 10-digit phone keeps the
        // button disabled.
        btnConfirm.isEnabled = etName.text.isNotEmpty() && (etIDCard.length() == 15
                || etIDCard.length() == 18) && etPhone.length() == 11
    }


    fun updateClearIcon(editText: EditText, ivClear: View) {
        if (editText.text.isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
        } else {
            ivClear.visibility = View.GONE
        }
    }

    fun submit() {
        if (ValidityUtils.isValidPhone(etPhone.text.toString()) &&
                ValidityUtils.isValidIdCard(etIDCard.text.toString())) {
            // A new booker is sent with a null id, and the bean the presenter passes to addSuccess
            // is the one broadcast.
            if (booker == null) {
                presenter.addBooker(BookerBean(id = null,
                        guestName = etName.text.toString(),
                        idNumber = etIDCard.text.toString(),
                        mobile = etPhone.text.toString()))
            } else {
                // The edited object itself is changed, so updateSuccess posts this same instance
                // carrying the new values, and the list finds its row by id.
                booker?.guestName = etName.text.toString()
                booker?.idNumber = etIDCard.text.toString()
                booker?.mobile = etPhone.text.toString()
                presenter.updateBooker(booker)
            }
        } else {
            // Input of the right length can still fail these checks. The dialog only dismisses
            // itself and keeps the entered text.
            showCheckErrorDialog()
        }
    }

    fun showCheckErrorDialog() {
        val dialog = CustomDialog()
        dialog.setContent("请输入正确的手机号/身份证号")
        dialog.setRightBtnName("确定")
        dialog.setOnRightClickListener {
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "checkErrorDialog")
    }

    override fun addSuccess(bookerBean: BookerBean?) {
        RxBus.getDefault().post(BookerOperateEvent(bookerBean, BookerOperateEvent.TYPE_ADD))
        finish()
    }

    override fun updateSuccess() {
        RxBus.getDefault().post(BookerOperateEvent(booker, BookerOperateEvent.TYPE_UPDATE))
        finish()
    }
}
