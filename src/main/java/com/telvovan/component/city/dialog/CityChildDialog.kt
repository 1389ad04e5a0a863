/*
 * Shows one level of the region picker as a bottom-anchored sheet below a given top offset. It
 * fetches the children of a parent region, saves them to the local database and lists them.
 * Construction sizes the window, widens the left shadow by depth and calls initHeader, which sets
 * up an optional "no limit" row and starts loadCities. A pick either dismisses the dialog and goes
 * to the listener, or showNextLevel opens a nested dialog whose choice is forwarded up before this
 * one closes.
 */
package com.telvovan.component.city.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.telvovan.component.R
import com.telvovan.component.city.CityManager
import com.telvovan.component.city.OnCityChooseListener
import com.telvovan.component.city.adapter.SecondCityListAdapter
import com.telvovan.http.City
import com.telvovan.http.CityData
import com.telvovan.http.Client
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.WdBdLogUtil
import com.telvovan.util.WindowUtil
import com.telvovan.view.ProgressDialog

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * top is the pixel offset from the screen top that the sheet leaves uncovered; parent is the
 * region whose children are listed.
 */
class CityChildDialog(context: Context, val top: Int, private val parent: City, val listener: OnCityChooseListener) : Dialog(context, R.style.wd_bigdata_Dialog_Fullscreen) {
    private var adapter: SecondCityListAdapter? = null
    /**
     * Children from the latest load, cleared and refilled on each successful response and passed
     * to the adapter.
     */
    private val cities = arrayListOf<City>()

    init {
        window!!.attributes.windowAnimations = R.style.wd_bigdata_DialogAnimRightIn
        setContentView(LayoutInflater.from(context).inflate(R.layout.wd_bigdata_cp_dialog_city_list2, null))
        window!!.windowManager.defaultDisplay.run {
            val windowHeight = this.height
            val realHeight = WindowUtil.getRealHeight(getContext())
            WdBdLogUtil.log("TOP_HEIGHT : realHeight = $realHeight, windowHeight = $windowHeight")
            // Takes the larger of the real display height and the window's reported height; e.g.
            // real 2340, window 2200 and top 300 give a sheet 2040 px tall anchored to the bottom.
            val height = if (realHeight > windowHeight) realHeight else windowHeight
            window!!.attributes.run {
                width = WindowManager.LayoutParams.MATCH_PARENT
                this.height = height - top
                gravity = Gravity.BOTTOM
                // Assigning the attributes back is what applies the new size and gravity to the
                // window.
                window!!.attributes = this
            }
        }
        setCanceledOnTouchOutside(true)

        // Shadow width grows with depth: 50 dp under a province, 100 dp under a city; other levels
        // keep the layout width.
        findViewById<View>(R.id.leftShadowView).layoutParams.run {
            if (parent.level == City.TYPE_NEW_PROVINCE) {
                width = dpToPx(context, 50f)
            }
            if (parent.level == City.TYPE_NEW_CITY) {
                width = dpToPx(context, 100f)
            }
        }
        initHeader()
    }

    /**
     * True only when listing a province's children and the configured level is below city level,
     * so the whole province can be chosen.
     */
    fun canShowNoLimitProvince(): Boolean {
        return parent.level == City.TYPE_NEW_PROVINCE && CityManager.instance.level < City.LEVEL_CITY
    }

    fun canShowNoLimitCity(): Boolean {
        return parent.level == City.TYPE_NEW_CITY && CityManager.instance.level < City.LEVEL_DISTRICT
    }

    /**
     * Reports a clone of the parent with type TYPE_NEW_CITY_ALL in place of a child, then
     * dismisses.
     */
    fun chooseNoLimit() {
        val city = parent.clone()
        city.type = City.TYPE_NEW_CITY_ALL
        listener.onCityChoose(city)
        dismiss()
    }

    protected fun initHeader() {
        // Hidden first, so the row appears only when one of the checks below passes.
        findViewById<LinearLayout>(R.id.not_limit_LL).visibility = View.GONE
        if (canShowNoLimitProvince()) {
            findViewById<LinearLayout>(R.id.not_limit_LL).visibility = View.VISIBLE
            findViewById<TextView>(R.id.not_limit_tv).text = "不限城市"

            findViewById<TextView>(R.id.not_limit_tv).setOnClickListener {
                chooseNoLimit()
            }
        }
        if (canShowNoLimitCity()) {
            findViewById<LinearLayout>(R.id.not_limit_LL).visibility = View.VISIBLE
            findViewById<TextView>(R.id.not_limit_tv).text = "不限区县"
            findViewById<TextView>(R.id.not_limit_tv).setOnClickListener {
                chooseNoLimit()
            }
        }

        findViewById<TextView>(R.id.letter_province).text = parent.name
        // Loading starts from the constructor, so the list fills in asynchronously after creation.
        loadCities(parent)
    }

    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adds 0.5 before truncating to round to nearest: 50 dp at density 2.75 gives 137.5 + 0.5
        // = 138 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Shows a loading indicator and queries children by parentId on the io scheduler, handling the
     * result on the main thread.
     */
    fun loadCities(city: City) {
        ProgressDialog(getContext()).run {
            showLoading()
            Client.serviceRegion.selectCityByProvince(hashMapOf<String, String>().apply {
                put("parentId", city.id)
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<List<CityData>>(getContext(), this) {

                override fun onSuccess(result: Result<List<CityData>>) {
                    // A null payload leaves the list, adapter and shadow click untouched.
                    if (result.data != null) {
                        cities.clear()
                        result.data?.forEach { cities.add(it.toDbCity()) }
                        CityManager.instance.dbManager.saveCities(cities)

                        adapter = SecondCityListAdapter(context, cities)
                        findViewById<ListView>(R.id.listview_all_city).adapter = adapter
                        adapter?.setOnCityClickListener(object : SecondCityListAdapter.OnCityClickListener {

                            override fun onCityClick(city: City) {
                                // Only a city with children in district picker mode drills down;
                                // every other pick is dismissed and reported directly.
                                if (city.level == City.TYPE_NEW_CITY && CityManager.instance.pickerMode == City.LEVEL_DISTRICT) {
                                    if (city.childCount > 0) {
                                        showNextLevel(city)
                                        return
                                    }
                                }
                                this@CityChildDialog.dismiss()
                                listener.onCityChoose(city)
                            }

                        })

                        // The shadow strip closes the dialog only after a list has loaded.
                        findViewById<View>(R.id.leftShadowView).setOnClickListener { this@CityChildDialog.dismiss() }
                    }
                }
            })

        }
    }

    /**
     * Fetches the city's children to decide whether to open a nested dialog at the same top offset
     * with this city as its parent.
     */
    fun showNextLevel(city: City) {
        ProgressDialog(getContext()).run {
            showLoading()
            Client.serviceRegion.selectCityByProvince(HashMap<String, String>().apply { put("parentId", city.id) }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    object : SimpleSubscriber<List<CityData>>(getContext(), this) {

                        override fun onSuccess(result: Result<List<CityData>>) {
                            // Null or empty children mean the city is a leaf, so it is reported
                            // like a direct pick.
                            if (result.data != null && !result.data!!.isEmpty()) {
                                //保存本地
                                CityManager.instance.dbManager.saveCities(cities)

                                CityChildDialog(getContext(), top, city, object : OnCityChooseListener {

                                    // Passes the nested choice to this dialog's listener, then
                                    // closes this dialog too.
                                    override fun onCityChoose(city: City) {
                                        listener.onCityChoose(city)
                                        this@CityChildDialog.dismiss()
                                    }
                                }).show()
                            } else {
                                this@CityChildDialog.dismiss()
                                listener.onCityChoose(city)
                            }
                        }
                    })
        }
    }
}
