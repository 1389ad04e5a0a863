/*
 * Lists city search results, with title rows and selectable city rows mixed in one list.
 * getItemViewType sorts the rows by type, and onCreateViewHolder and onBindViewHolder send each
 * row to the matching holder. Tapping a city may report it straight to the listener. If the city
 * sits above the picker's depth and has children, a child dialog opens instead, and that dialog's
 * choice goes to the same listener.
 */
package com.telvovan.component.city.adapter

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telvovan.component.R
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.OnCityChooseListener
import com.telvovan.component.city.dialog.CityChildDialog
import com.telvovan.http.City
import com.telvovan.util.StatusBarCompat
import kotlinx.android.synthetic.main.wd_bigdata_car_view_item_search_result.view.*

class SearchCityAdapter(val context: Context, val listener: OnCityChooseListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var cities: MutableList<City> = ArrayList()
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    fun updateCities(list: List<City>?) {
        cities.clear()
        // A null or empty list leaves the adapter empty instead of failing.
        if (list != null && list.size > 0) {
            cities.addAll(list)
        }
        // The list changes and the refresh runs at once. Call this from the main thread.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Rows of TYPE_NEW_NULL become titles (view type 0), and every other row becomes a
        // selectable city (view type 1).
        return if (cities.get(position).type == City.TYPE_NEW_NULL) 0 else 1
    }

    override fun getItemCount(): Int = cities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.wd_bigdata_car_view_item_search_title, parent, false)
            return TitleViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.wd_bigdata_car_view_item_search_result, parent, false)
            return ContentViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleViewHolder) {
            holder.bind(position)
        } else if (holder is ContentViewHolder) {
            holder.bind(position)
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val city = cities.get(position)
            itemView.textView.text = city.name
        }
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val city = cities.get(position)
            itemView.textView.text = city.name

            itemView.textView.setOnClickListener({
                // Maps the city's level to a LEVEL_ constant, and an unmatched level becomes 0,
                // which the check below compares like any other value.
                val level = when (city.level) {
                    City.TYPE_NEW_PROVINCE -> City.LEVEL_PROVINCE
                    City.TYPE_NEW_CITY -> City.LEVEL_CITY
                    City.TYPE_NEW_DISTRICT -> City.LEVEL_DISTRICT
                    else -> 0
                }

                // A city whose mapped level is lower than CityManager.pickerMode gets its children
                // offered when it has any. Otherwise the tapped city itself is reported.
                if (level < CityManager.pickerMode) {
                    if (city.childCount > 0) {
                        // Places the dialog below the status bar, offset by a fixed dp height
                        // converted to pixels.
                        val dialogY = StatusBarCompat.getStatusBarHeight(context) + dp2px(context, 49f)
                        val dialog = CityChildDialog(context, dialogY, city, object : OnCityChooseListener {
                            override fun onCityChoose(city: City) {
                                listener.onCityChoose(city)
                            }
                        })
                        dialog.show()
                    } else {
                        listener.onCityChoose(city)
                    }
                } else {
                    listener.onCityChoose(city)
                }
            })
        }
    }

    fun dp2px(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px instead of 4.
        return (dp * scale + 0.5f).toInt()
    }
}
