/*
 * Binds airport search results into rows, starting from an empty list. Each row shows the
 * airport's name, and a tip view is visible only on the first row. Tapping a name hands that
 * airport to the listener.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.widget.TextView

import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.AirportBean

class AirportSearchAdapter(context: Context) : CommonAdapter<AirportBean>(context, R.layout.third_item_airport_search, ArrayList<AirportBean>()) {

    /**
     * Uses the click interface declared in AirportSelectAdapter, so one listener type serves both
     * lists; while it is null, taps do nothing.
     */
    var listener: AirportSelectAdapter.OnAirportClickListener? = null

    override fun convert(holder: ViewHolder, item: AirportBean, position: Int) {
        holder.setVisible(R.id.tvTip, position == 0)
        val tv = holder.getView(R.id.tvAirportName) as TextView
        tv.text = item.airportName
        tv.setOnClickListener {
            listener?.onAirportSelect(item)
        }
    }

}
