/*
 * Shows car brands from a search as a list of names. Tapping one opens a CarModelDialog just below
 * baseView, and the CarInfo picked there goes to the hosting CarSearchActivity through
 * selectCarInfo. refreshBrands replaces the contents after a 200 ms delay. isNewCar is passed
 * unchanged to the dialog. The context is used both for inflation and as that activity, so it must
 * be a CarSearchActivity.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.component.vehicle.CarSearchActivity
import com.telvovan.component.vehicle.dialog.CarModelDialog
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.CarInfo
import com.telvovan.http.CarSearchBean
import com.telvovan.util.StatusBarCompat

class SearchBrandAdapter(val context: Context, val baseView: View, val isNewCar: Boolean) :
        RecyclerView.Adapter<SearchBrandAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    val brands: MutableList<CarSearchBean.CarBrands> = ArrayList()

    /**
     * Clears the list even on null or empty input. The list update and redraw are posted together
     * 200 ms later on this thread's Looper.
     */
    fun refreshBrands(list: List<CarSearchBean.CarBrands>?) {
        // Copying here keeps later changes to the caller's list out of the posted update; an empty
        // list is treated like null.
        val items = if (list != null && list.size > 0) ArrayList(list) else null
        Handler().postDelayed({
            brands.clear()
            if (items != null) {
                brands.addAll(items)
            }
            notifyDataSetChanged()
        }, 200)
    }

    override fun getItemCount(): Int {
        return brands.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.bindBrand(i)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindBrand(i: Int) {
            // The brand is captured at bind time, so the click opens the dialog for the brand this
            // holder was last bound to.
            val brand = brands[i]
            itemView.findViewById<View>(R.id.textView).let {
                (it as TextView).text = brand.brandName
                it.setOnClickListener {
                    // The dialog opens just below the base view
                    val y = baseView.bottom + StatusBarCompat.getStatusBarHeight(context) + 1
                    // For example, a base view bottom of 300 px and a 72 px status bar put the
                    // dialog at y = 373.
                    CarModelDialog(context, y, brand.brandName, isNewCar, object : OnStyleSelectListener {
                        override fun onStyleSelect(carInfo: CarInfo) {
                            (context as CarSearchActivity).selectCarInfo(carInfo)
                        }
                    }).show()
                }
            }
        }
    }
}
