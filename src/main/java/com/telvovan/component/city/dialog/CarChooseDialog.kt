/*
 * Full-screen dialog for choosing a vehicle; it exposes its list adapter read-only and declares
 * the callback that receives the chosen VinCarBean.
 */
package com.telvovan.component.city.dialog

import android.app.Dialog
import android.content.Context

import com.telvovan.component.R
import com.telvovan.component.city.adapter.CarChooseAdapter
import com.telvovan.http.VinCarBean

class CarChooseDialog(context: Context, private val listener: OnCarClickListener?) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {
    lateinit var adapter: CarChooseAdapter
        private set

    interface OnCarClickListener {
        fun onCarClick(vinCarBean: VinCarBean)
    }
}
