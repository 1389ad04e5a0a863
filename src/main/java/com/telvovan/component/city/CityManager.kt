/*
 * A process-wide singleton that holds the city picker's settings and data. It also connects the
 * picker activity to the network and to the local city database. init must run first, since it
 * stores the activity and creates dbManager. loadHotCities fetches the hot provinces and cities,
 * stores them, and then calls loadCityData. That call fetches every province, sorts it by first
 * pinyin letter, saves it and hands both lists to the activity. search looks a name up in the same
 * database and sends the match, or null, back to the activity.
 */
package com.telvovan.component.city

import android.text.TextUtils
import android.view.View

import com.telvovan.component.city.db.DBManager
import com.telvovan.http.City
import com.telvovan.http.Client
import com.telvovan.http.NewHotResultBean
import com.telvovan.http.ProvinceData
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.util.PinyinUtils
import com.telvovan.view.ProgressDialog

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object CityManager {
    /**
     * Exposes the object itself as a static field, so Java code can call CityManager.instance.
     */
    @JvmField
    val instance = this
    /**
     * This and the following settings are only written inside init, so they keep their defaults
     * until init runs.
     */
    var level = 0
        private set
    var pickerMode = 0
        private set
    var color = ""
        private set
    var isShowHot: Boolean = false
        private set
    var pickerActivity: CityPickerActivity? = null
        private set
    /**
     * 城市名概览搜索用
     * @return 城市数据库操作类
     */
    lateinit var dbManager: DBManager
    /**
     * 联网请求得到的省份列表
     */
    val provinceList = ArrayList<City>()
    /**
     * 联网请求得到的城市列表
     */
    val cityList = ArrayList<City>()
    private var selectedCity: City? = null
    private var hint: String? = ""

    /**
     * Must be called before search, loadCityData or loadHotCities. dbManager is lateinit, and the
     * loaders dereference pickerActivity with !!.
     */
    fun init(activity: CityPickerActivity, level: Int, pickerMode: Int, showHot: Boolean, locateEnabled: Boolean, color: String, hint: String?) {
        CityManager.pickerActivity = activity
        CityManager.level = level
        CityManager.pickerMode = pickerMode
        CityManager.color = color
        isShowHot = showHot
        CityManager.locateEnabled = locateEnabled
        CityManager.hint = hint
        dbManager = DBManager(activity)
    }

    private var searchKey: String? = null

    /**
     * An empty or null key clears the selection and sends null to the activity. Otherwise the
     * database is queried only while an activity is registered.
     */
    fun search(key: String?) {
        searchKey = key
        if (TextUtils.isEmpty(key)) {
            selectedCity = null
            if (pickerActivity != null) {
                pickerActivity!!.showSearchResult(null)
            }
        } else {
            //数据库查询
            if (pickerActivity != null) {
                selectedCity = dbManager.searchCity(key!!)
                pickerActivity!!.showSearchResult(selectedCity)
            }
        }
    }

    /**
     * 触发已设置的点击监听
     */
    fun performClick() {
        // The listener receives a null view, so its code must not use the argument.
        if (clickListener != null) {
            clickListener!!.onClick(null)
        }
    }

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    private var locateEnabled: Boolean = false

    /**
     * 加载并显示所有城市数据（包含省份/城市名概览和首字母检索/城市概览）
     */
    fun loadCityData(hots: NewHotResultBean) {
        // The dialog is handed to the subscriber along with the activity.
        val progressDialog = ProgressDialog(pickerActivity)
        progressDialog.showLoading()
        Client.serviceRegion
                .selectProvinceList(Any())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<List<ProvinceData>>(pickerActivity!!, progressDialog) {
                    override fun onSuccess(result: Result<List<ProvinceData>>) {
                        // Both lists are cleared before refilling so that repeated loads do not
                        // duplicate entries.
                        provinceList.clear()
                        cityList.clear()
                        result.data?.run {
                            forEach {
                                provinceList.add(it.toDbCity())
                            }
                        }
                        // 按拼音首字母排序省份
                        val size = provinceList.size
                        // Swaps to the front any later entry whose first pinyin letter is smaller
                        // than the current one. With first letters S, B, A: pass 0 gives B, S, A
                        // and then A, S, B, and pass 1 gives A, B, S. Entries with the same first
                        // letter are not ordered further.
                        for (i in 0 until size) {
                            var temp = provinceList[i]
                            for (j in i until provinceList.size) {
                                if (PinyinUtils.getFirstLetter(provinceList[j].pinyin).compareTo(PinyinUtils.getFirstLetter(temp.pinyin)) < 0) {
                                    temp = provinceList[j]
                                    val current = provinceList[i]
                                    provinceList[i] = temp
                                    provinceList[j] = current
                                }
                            }
                        }
                        // The level picks which hot list fills cityList: hot provinces at province
                        // level, hot cities otherwise.
                        if (level == City.LEVEL_PROVINCE) {
                            hots.provinceList.forEach {
                                cityList.add(it.toDbCity())
                            }
                        } else {
                            hots.cityList.forEach {
                                cityList.add(it.toDbCity())
                            }
                        }
                        // Only the full province list is saved here. The hot lists were already
                        // saved by loadHotCities before this request started.
                        dbManager.saveCities(provinceList)
                        pickerActivity!!.showCityData(provinceList, cityList, false)
                    }
                })
    }

    /**
     * This is the entry point for loading. Two requests run one after the other, each with its own
     * progress dialog.
     */
    fun loadHotCities() {
        val progressDialog = ProgressDialog(pickerActivity)
        progressDialog.showLoading()
        Client.serviceRegion
                .getHotProAndCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<NewHotResultBean>(pickerActivity!!, progressDialog) {
                    override fun onSuccess(result: Result<NewHotResultBean>) {
                        // A response with no data stops the chain, so the full province list is
                        // never requested.
                        result.data ?: return
                        val hotCities = ArrayList<City>()
                        val hotProvinces = ArrayList<City>()
                        result.data?.cityList?.forEach { hotCities.add(it.toDbCity()) }
                        result.data?.provinceList?.forEach { hotProvinces.add(it.toDbCity()) }
                        dbManager.saveCities(hotCities)
                        dbManager.saveCities(hotProvinces)
                        loadCityData(result.data!!)
                    }
                })
    }
}
