/*
 * Shows a brand's models as a flat list of group titles and model rows, and opens a CarStyleDialog
 * over itself when a model is tapped. A chosen style closes the style sheet, then this sheet, and
 * only then reaches the caller's listener. placeBelow, shared with CarStyleDialog, sizes both
 * sheets so that they start at the same topY.
 */
package com.telvovan.component.vehicle.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.telvovan.component.R
import com.telvovan.component.vehicle.adapter.ModelAdapter
import com.telvovan.http.CarInfo
import com.telvovan.http.Client
import com.telvovan.http.Data
import com.telvovan.http.ModelBean
import com.telvovan.http.ModelParam
import com.telvovan.http.ModelReps
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.libcore.utils.preferences.SpfKey
import com.telvovan.util.WindowUtil
import com.telvovan.view.ProgressDialog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The models of a brand, grouped, in a sheet below topY; a model opens its styles
 * (CarStyleDialog), and the chosen style goes to the listener.
 */
class CarModelDialog(context: Context, private val topY: Int, private val brandName: String, private val isNewCar: Boolean,
                     private val listener: OnStyleSelectListener) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {
    /**
     * Declared before init, so it already exists when init sets it on the list. Kotlin runs
     * property initialisers and init blocks in source order.
     */
    private val adapter = ModelAdapter(context)

    init {
        setContentView(R.layout.wd_bigdata_car_dialog_list)
        placeBelow(this, topY)
        findViewById<TextView>(R.id.titleTV).text = brandName
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener(object : ModelAdapter.ItemClickListener {
            override fun onItemClick(modelName: String, modelType: String) {
                // topY, brandName and isNewCar are handed on, so the style sheet covers the same
                // area and queries the same brand.
                CarStyleDialog(context, topY, brandName, modelName, modelType, isNewCar, object : OnStyleSelectListener {
                    override fun onStyleSelect(carInfo: CarInfo) {
                        // This sheet closes before the caller sees the car, so the caller can
                        // finish its activity with no sheet left open.
                        dismiss()
                        listener.onStyleSelect(carInfo)
                    }
                }).show()
            }
        })
        loadModels()
    }

    private fun loadModels() {
        val loading = ProgressDialog(context)
        loading.showLoading()
        // The second field of Data is null, so only the brand narrows this query.
        Client.service.getModelList(ModelParam(SpfKey.getToken(context), Data(brandName, null)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<ModelReps>(context, loading) {
                    override fun onSuccess(result: Result<ModelReps>) {
                        // each group becomes a title row followed by its models
                        val rows = ArrayList<ModelBean>()
                        // A group "G" with models ["A","B"] gives the rows ("G",""), ("A","G") and
                        // ("B","G"); the empty second field marks the title row. A null body gives
                        // no rows.
                        result.data?.data?.forEach { group ->
                            rows.add(ModelBean(group.model_type, ""))
                            group.models.forEach { rows.add(ModelBean(it, group.model_type)) }
                        }
                        adapter.refreshModels(rows)
                    }
                })
    }
}

/**
 * Sheet from topY down to the bottom of the screen, full width.
 */
internal fun placeBelow(dialog: Dialog, topY: Int) {
    // The attributes are read, changed and assigned back so that the window applies them.
    dialog.window!!.attributes = dialog.window!!.attributes.apply {
        width = WindowManager.LayoutParams.MATCH_PARENT
        // For example, a real height of 2340 px and a topY of 216 give 2124 px. With gravity
        // BOTTOM, the sheet's top then lands exactly at topY.
        height = WindowUtil.getRealHeight(dialog.context) - topY
        gravity = Gravity.BOTTOM
    }
    // A touch outside the sheet, such as on the title bar above it, cancels it.
    dialog.setCanceledOnTouchOutside(true)
}
