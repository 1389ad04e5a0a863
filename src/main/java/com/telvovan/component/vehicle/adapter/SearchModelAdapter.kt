/*
 * Lists car models from a search by name. Tapping one opens a CarStyleDialog below baseView for
 * that model's brand, name and type, and the CarInfo picked there is handed to the hosting
 * CarSearchActivity. Unlike the brand list, refreshModels updates at once with no delay, so it
 * must be called on the main thread. The context must be a CarSearchActivity for a selection to be
 * delivered.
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
import com.telvovan.component.vehicle.dialog.CarStyleDialog
import com.telvovan.component.vehicle.dialog.OnStyleSelectListener
import com.telvovan.http.CarInfo
import com.telvovan.http.CarSearchBean
import com.telvovan.util.StatusBarCompat

class SearchModelAdapter(val context: Context, val baseView: View, val isNewCar: Boolean) :
        RecyclerView.Adapter<SearchModelAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    val models: MutableList<CarSearchBean.CarModels> = ArrayList()

    /**
     * Clears the list even on null or empty input. The list is redrawn at once.
     */
    fun refreshModels(list: List<CarSearchBean.CarModels>?) {
        models.clear()
        if (list != null && list.size > 0) {
            models.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Every row uses the same layout as the brand search results, so the view type argument is
     * ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.wd_bigdata_car_view_item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.bindModel(i)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindModel(i: Int) {
            val model = models[i]
            itemView.findViewById<View>(R.id.textView).let {
                (it as TextView).text = model.modelName
                it.setOnClickListener {
                    // The dialog opens just below the base view
                    val y = baseView.bottom + StatusBarCompat.getStatusBarHeight(context) + 1
                    // The y offset is the base view bottom plus the status bar height plus one;
                    // with 300 and 72 the dialog top sits at 373.
                    CarStyleDialog(context, y, model.brandName, model.modelName, model.modelType, isNewCar, object : OnStyleSelectListener {
                        // The cast throws if the context is any other activity.
                        override fun onStyleSelect(carInfo: CarInfo) {
                            (context as CarSearchActivity).selectCarInfo(carInfo)
                        }
                    }).show()
                }
            }
        }
    }
}
