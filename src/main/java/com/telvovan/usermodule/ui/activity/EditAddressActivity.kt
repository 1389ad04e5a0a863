/*
 * Lets the user create a delivery address or edit an existing one through four fields: name,
 * phone, located address and full address. initData reads the existing address and any
 * already-chosen map location from the intent. initViews prefills the form and attaches a watcher
 * that enables Save only while every field has text. Tapping the address row opens a map page, and
 * the choice comes back as a SelectPoiEvent on RxBus. On submit, a request map is built and the
 * presenter either updates or adds the address; its success callbacks broadcast refresh events and
 * close the screen.
 */
package com.telvovan.usermodule.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.telvovan.libcore.base.AppBaseActivity
import com.telvovan.libcore.model.AddressEvent
import com.telvovan.libcore.model.ApplyCardEvent
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.utils.ValidityUtils
import com.telvovan.usermodule.R
import com.telvovan.usermodule.contract.IEditAddressContract
import com.telvovan.usermodule.contract.presenter.EditAddressPresenterImpl
import com.telvovan.usermodule.model.SelectPoiEvent
import kotlinx.android.synthetic.main.user_activity_edit_address.*

@RouteNode(desc = "地址编辑页面", path = "/editaddress")
class EditAddressActivity : AppBaseActivity<Any>(), TextWatcher, IEditAddressContract.IEditAddressView {

    companion object

    // A null value means add mode; a non-null value prefills the form and makes submit call
    // updateAddress.
    private var updateInfo: DeliveryAddressVO? = null
    // A location picked on the map page; its title, snippet and coordinates take precedence over
    // updateInfo's.
    private var selectedPoi: PoiItem? = null

    override fun createPresenter(): Any? {
        return createEditPresenter()
    }

    fun setSelectedPoi(poi: PoiItem?) {
        this.selectedPoi = poi
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Either extra may be missing, for example in add mode with nothing picked yet.
        updateInfo = intent.getParcelableExtra("update_info")
        selectedPoi = intent.getParcelableExtra("select_poi")
    }

    override fun getLayoutId(): Int = R.layout.user_activity_edit_address

    override fun setEventListener() {
    }

    override fun afterTextChanged(s: Editable?) {
        updateSaveButtonState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    protected fun createEditPresenter(): EditAddressPresenterImpl {
        return EditAddressPresenterImpl(this)
    }

    override fun initViews(saveInstanceState: Bundle?) {
        icTitleView.findViewById<View>(R.id.iv_Left).setOnClickListener { finish() }
        (icTitleView.findViewById<View>(R.id.tv_TitleName) as TextView).text = "地址填写"
        etName.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        tvAddress.addTextChangedListener(this)
        etFullAddress.addTextChangedListener(this)
        // Runs after the watchers are attached and before the state check at 75, so a fully
        // prefilled address opens with Save enabled.
        fillFormFromAddress()
        btnSave.setOnClickListener { submitAddress() }
        tvAddress.setOnClickListener { openLocatePage() }
        ivArrow.setOnClickListener { openLocatePage() }
        updateSaveButtonState()

        // Setting tvAddress here fires its watcher, so the Save button state is re-evaluated when
        // a location arrives.
        addSubscription(RxBus.getDefault().toObserverable(SelectPoiEvent::class.java)
                .subscribe({
                    setSelectedPoi(it.poiItem)
                    showSelectedPoi()
                }))
    }

    private fun openLocatePage() {
        val params = Bundle()
        // The current pick, which may be null, is passed so the map page can start from it.
        params.putParcelable("select_poi", selectedPoi)
        UIRouter.getInstance().openUri(this, "Black://user/mapLocate", params)
    }

    private fun updateSaveButtonState() {
        // Only emptiness is checked, so text made of spaces counts as filled; phone format is
        // checked later, on submit.
        btnSave.isEnabled = etName.text.isNotEmpty()
            && etPhone.text.isNotEmpty()
            && tvAddress.text.isNotEmpty()
            && etFullAddress.text.isNotEmpty()
    }

    private fun fillFormFromAddress() {
        updateInfo?.let {
            etName.setText(it.receiveName)
            etPhone.setText(it.receiveMobile)
            tvAddress.text = it.locateAddress
            etFullAddress.setText(it.receiveAddress)
        }
        // Runs after the updateInfo fill, so a picked POI's title replaces the saved locateAddress
        // on screen.
        showSelectedPoi()
    }

    fun showSelectedPoi() {
        if (selectedPoi != null) {
            tvAddress.text = selectedPoi?.title
        }
    }

    private fun submitAddress() {
        if (!ValidityUtils.isValidPhone(etPhone.text.toString())) {
            showToast("手机号格式不正确")
            return
        }
        val map = hashMapOf<String, Any?>()
        map["receiveMobile"] = etPhone.text.toString()
        map["receiveName"] = etName.text.toString()
        map["receiveAddress"] = etFullAddress.text.toString()
        // Saved location values are kept by default, so changing only text fields keeps the old
        // coordinates; in add mode with no pick these entries are null.
        map["locateAddress"] = updateInfo?.locateAddress
        map["latitude"] = updateInfo?.latitude
        map["longitude"] = updateInfo?.longitude
        map["detailAddress"] = updateInfo?.detailAddress
        // A freshly picked location replaces the saved one
        if (selectedPoi != null) {
            // Coordinates from the POI are sent as strings, while updateInfo's values are put in
            // unchanged.
            map["latitude"] = selectedPoi?.latLonPoint?.latitude?.toString()
            map["longitude"] = selectedPoi?.latLonPoint?.longitude?.toString()
            map["locateAddress"] = selectedPoi?.title
            map["detailAddress"] = selectedPoi?.snippet
        }
        if (updateInfo != null) {
            // The id is sent only in update mode; a null id falls back to 0.
            map["id"] = updateInfo?.id ?: 0
            (presenter as EditAddressPresenterImpl).updateAddress(map)
        } else {
            (presenter as EditAddressPresenterImpl).addAddress(map)
        }
    }

    override fun addSuccess(deliveryAddressVO: DeliveryAddressVO?) {
        // Only adding posts ApplyCardEvent with the new address; both add and update post the list
        // refresh.
        RxBus.getDefault().post(ApplyCardEvent(deliveryAddressVO))
        RxBus.getDefault().post(AddressEvent(AddressEvent.TYPE_REFRESH))
        showToast("添加成功")
        finish()
    }

    override fun updateSuccess() {
        RxBus.getDefault().post(AddressEvent(AddressEvent.TYPE_REFRESH))
        showToast("更新成功")
        finish()
    }

}
