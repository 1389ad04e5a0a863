/*
 * Shows an airport list grouped under initial-letter headers and maps each letter to a row
 * position for a letter index. At construction the init block walks the list once and records the
 * first row of each run of equal initial letters. convert repeats that comparison per row to
 * decide whether to show the header, and getPositionForLetter reads the recorded map. Both rely on
 * the list being ordered so that each letter forms one contiguous run.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.AirportBean
import com.telvovan.util.PinyinUtils

class AirportSelectAdapter(context: Context, airportList: List<AirportBean>?) : CommonAdapter<AirportBean>(context, R.layout.third_item_airport_select, airportList) {

    var listener: OnAirportClickListener? = null

    /**
     * Filled only by init; it is declared above the init block so it already exists when init
     * runs.
     */
    private val letterPositions: HashMap<String, Int>? = HashMap<String, Int>()

    /**
     * Holds letters in order of first appearance: initials B, B, C give [B, C] and the map {B=0,
     * C=2}. If a letter shows up again after a different letter, the map keeps the later run and
     * the letter is listed twice.
     */
    val letters: MutableList<String>? = ArrayList<String>()

    override fun convert(holder: ViewHolder, item: AirportBean, position: Int) {
        holder.setText(R.id.tvAirportName, item.airportName)
        val currentLetter = PinyinUtils.getFirstLetter(item.airportPinyin)
        val lastLetter: String
        if (position >= 1) {
            lastLetter = PinyinUtils.getFirstLetter(datas?.get(position - 1)?.airportPinyin)
        } else {
            // Row 0 compares against an empty string, so the first row shows its header whenever
            // its initial is non-empty.
            lastLetter = ""
        }
        if (currentLetter == lastLetter) {
            holder.setVisible(R.id.tvLetter, false)
        } else {
            holder.setVisible(R.id.tvLetter, true)
            holder.setText(R.id.tvLetter, currentLetter)
        }
        holder.getView<View>(R.id.tvAirportName).setOnClickListener {
            listener?.onAirportSelect(item)
        }
    }

    init {
        // remember the first position of every initial letter
        for (i in 0..datas.size - 1) {
            val currentLetter = PinyinUtils.getFirstLetter(datas[i].airportPinyin)
            var lastLetter = ""
            if (i >= 1) {
                lastLetter = PinyinUtils.getFirstLetter(datas[i - 1].airportPinyin)
            }
            if (!TextUtils.equals(currentLetter, lastLetter)) {
                letterPositions?.put(currentLetter, i)
                letters?.add(currentLetter)
            }
        }
    }

    fun getPositionForLetter(letter: String): Int {
        // Returns -1 for a letter that has no rows.
        return letterPositions?.get(letter) ?: -1

    }

    interface OnAirportClickListener {
        fun onAirportSelect(airportBean: AirportBean)
    }
}
