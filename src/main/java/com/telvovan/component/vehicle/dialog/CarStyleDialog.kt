/*
 * Lists the styles of one model, queried by brand, model type and model name, in a sheet placed
 * the same way as CarModelDialog's. Tapping a style reaches the adapter's listener, which closes
 * this sheet before passing the CarInfo on.
 */
package com.telvovan.component.vehicle.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.component.vehicle.adapter.StyleAdapter
import com.telvovan.http.CarInfo
import com.telvovan.http.Client
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.http.WdStyleParam
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.view.ProgressDialog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The styles of a model by year, in a sheet below topY; the chosen one goes to the listener.
 */
class CarStyleDialog(context: Context, topY: Int, private val brandName: String, private val modelName: String,
                     private val modelType: String, isNewCar: Boolean,
                     listener: OnStyleSelectListener) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {
    /**
     * Wraps the caller's listener so this sheet is dismissed first. The constructor's listener is
     * used only here, so it needs no property.
     */
    private val adapter = StyleAdapter(context, object : OnStyleSelectListener {
        override fun onStyleSelect(carInfo: CarInfo) {
            dismiss()
            listener.onStyleSelect(carInfo)
        }
    })

    init {
        setContentView(R.layout.wd_bigdata_car_dialog_list)
        placeBelow(this, topY)
        findViewById<TextView>(R.id.titleTV).text = modelName
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        loadStyles()
    }

    private fun loadStyles() {
        val loading = ProgressDialog(context)
        loading.showLoading()
        // The arguments go in the order token, brand, model type, model name. The model type comes
        // from the row tapped in CarModelDialog.
        Client.service.getStyleList(WdStyleParam(SpfKey.getToken(context), brandName, modelType, modelName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<List<CarInfo>>(context, loading) {
                    override fun onSuccess(result: Result<List<CarInfo>>) {
                        // A null body is passed on as null, not as an empty list.
                        adapter.refreshStyles(result.data?.toMutableList())
                    }
                })
    }
}
