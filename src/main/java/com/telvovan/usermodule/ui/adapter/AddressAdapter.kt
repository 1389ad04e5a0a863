/*
 * Renders a list of delivery addresses for AddressManagerActivity and sends row actions back to
 * it. CommonAdapter calls convert for each row, which hands off to bindAddress. bindAddress reads
 * the selection id, city filter and current city stored in this adapter, so the setters must be
 * called before the list is refreshed for a change to show. When showLeftSelect is true, tapping a
 * row records it as selected, redraws the list, posts an ApplyCardEvent on RxBus and passes the
 * address to the activity.
 */
package com.telvovan.usermodule.ui.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.telvovan.libcore.model.ApplyCardEvent
import com.telvovan.libcore.model.DeliveryAddressVO
import com.telvovan.libcore.utils.LogUtil
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.usermodule.R
import com.telvovan.usermodule.ui.activity.AddressManagerActivity

 /**
  * showLeftSelect decides whether rows show a selection mark and react to taps. selectedAddressId
  * is the id of the marked address, kept as a string.
  */
 class AddressAdapter(val activity: AddressManagerActivity, private val showLeftSelect:Boolean, private var selectedAddressId:String?) :
        CommonAdapter<DeliveryAddressVO>(activity, R.layout.user_item_address_manager, ArrayList<DeliveryAddressVO>()) {

    private var currentCity: String ?= null
    /**
     * When true, bindAddress draws every row whose city differs from currentCity as disabled; the
     * comparison is in isDifferentCity.
     */
    private var cityFilter: Boolean = false
    /**
     * item  绑定
     */
    override fun convert(holder: ViewHolder?, item: DeliveryAddressVO?, position: Int) {
        bindAddress(holder!!, item!!, position)
    }

    fun setSelectedAddressId(selectedAddressId: String?) {
        this.selectedAddressId = selectedAddressId
    }

    fun setCityFilter(cityFilter: Boolean) {
        this.cityFilter = cityFilter
    }
    fun setCurrentCity(currentCity: String?) {
        this.currentCity = currentCity
    }

    /**
     * item 数据绑定
     */
    protected fun bindAddress(viewHolder: ViewHolder, item: DeliveryAddressVO, position: Int) {

        LogUtil.info("AddressAdapter convert : " + position)
        if (showLeftSelect) {
            // The stored id is parsed with toInt and compared with item.id, so it must hold a
            // decimal number. A null id marks no row.
            if ( selectedAddressId !=null && selectedAddressId!!.toInt()== item.id) {
                viewHolder.getView<View>(R.id.vSelected).visibility = View.VISIBLE
            } else {
                viewHolder.getView<View>(R.id.vSelected).visibility = View.GONE
            }
            // A tap only changes the stored id, so notifyDataSetChanged is needed to rebind every
            // row, which hides the old mark and shows the new one.
            viewHolder.getView<View>(R.id.rlAddress).setOnClickListener {
                this@AddressAdapter.setSelectedAddressId(item!!.id.toString())
                notifyDataSetChanged()
                RxBus.getDefault().post(ApplyCardEvent(item))
                activity.returnAddressResult(item)
            }
        }

        viewHolder.getView<TextView>(R.id.tvName).setText(item.receiveName)
        viewHolder.getView<TextView>(R.id.tvPhone).setText(item.receiveMobile)
        // The two parts are joined with no separator between them.
        viewHolder.getView<TextView>(R.id.tvAddress).setText(item.locateAddress + item.receiveAddress)
        val drawable: Drawable
        if (item.isDefault == 1) {
            drawable = mContext!!.resources.getDrawable(R.drawable.user_ic_address_select)
        } else {
            drawable = mContext!!.resources.getDrawable(R.drawable.user_ic_address_unselect)
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; otherwise the icon would not show.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        viewHolder.getView<TextView>(R.id.tvDefault).setCompoundDrawables(drawable, null, null, null)

        // These listeners are attached only when the context is AddressManagerActivity. Each one
        // captures the position that was current at bind time.
        if (mContext is AddressManagerActivity) {
            viewHolder.getView<TextView>(R.id.tvDefault).setOnClickListener {
                (mContext as AddressManagerActivity).selectDefaultAddress(position)
            }

            viewHolder.getView<TextView>(R.id.tvEdit).setOnClickListener {
                (mContext as AddressManagerActivity).openEditAddress(position)
            }

            viewHolder.getView<TextView>(R.id.tvDel).setOnClickListener {
                LogUtil.info("AddressAdapter del : " + position)
                (mContext as AddressManagerActivity).showDeleteDialog(position)
            }
        }

        // Rows are reused, so each row is first enabled again. Without this, a row disabled for a
        // different city would stay grey after it is rebound to a matching address.
        setItemEnabled(viewHolder,true)
        viewHolder.getView<View>(R.id.rlAddress).setEnabled(true)
        if(cityFilter && isDifferentCity(item.receiveCity)){
            viewHolder.getView<View>(R.id.rlAddress).setEnabled(false)
            setItemEnabled(viewHolder,false)
        }
    }

    fun isDifferentCity(itemCity: String? ): Boolean {
        // Each city is cut at its first 市, so "杭州市" and "杭州" both give "杭州" and count as the same
        // city. Two null cities also count as the same city, but a null city compared with a named
        // one counts as different.
        var currentCityKey = currentCity?.split("市")?.get(0)
        var itemCityKey = itemCity?.split("市")?.get(0)
        if(currentCityKey!=itemCityKey){
            return true
        }
        return false
    }

    fun setItemEnabled(viewHolder: ViewHolder, enable:Boolean) {
        setViewEnabled(viewHolder.getView<View>(R.id.tvName),enable)
        setViewEnabled(viewHolder.getView<View>(R.id.tvPhone),enable)
        setViewEnabled(viewHolder.getView<View>(R.id.tvAddress),enable)
        setViewEnabled(viewHolder.getView<View>(R.id.tvEdit),enable)
        setViewEnabled(viewHolder.getView<View>(R.id.tvDel),enable)
        setViewEnabled(viewHolder.getView<View>(R.id.tvDefault),enable)
        setViewEnabled(viewHolder.getView<View>(R.id.rlAddress),enable)
        // The divider colour follows the enabled state: textDefaultBlackColor when enabled and
        // cccccc when disabled.
        if(enable){
            viewHolder.getView<View>(R.id.vDivider).setBackgroundColor(mContext!!.resources.getColor(R.color.textDefaultBlackColor))
        } else {
            viewHolder.getView<View>(R.id.vDivider).setBackgroundColor(mContext!!.resources.getColor(R.color.cccccc))
        }
    }

    fun setViewEnabled(view: View, enable:Boolean) {
        view.setEnabled(enable)
    }
}
