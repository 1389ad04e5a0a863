/*
 * Screen for picking a province, city or district from a letter-indexed list, in single or
 * multiple mode, configured by intent extras. onCreate reads those extras, wires the navigation
 * and bottom buttons, creates the adapter, may ask for location, then hands the settings to
 * CityManager and asks it for hot cities; showCityData and showSearchResult are the public entry
 * points that fill the list and the location row. In single mode a click ends in returnCity, which
 * returns the city with its ancestors and finishes. In multiple mode clicks build up
 * selectedCities until the OK button returns them. The two list snapshots, selectedCities and the
 * companion's limitReached flag are the state shared between these steps.
 */
package com.telvovan.component.city

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.telvovan.component.R
import com.telvovan.component.city.adapter.ProvinceListAdapter
import com.telvovan.component.city.dialog.CityChildDialog
import com.telvovan.http.City
import com.telvovan.http.Client
import com.telvovan.util.MapLocationUtils
import com.telvovan.util.StatusBarCompat
import com.telvovan.view.SideLetterBar

import kotlinx.android.synthetic.main.wd_bigdata_activity_city_picker.*

import java.io.Serializable

class CityPickerActivity : AppCompatActivity() {
    /**
     * Created in onCreate before setupSideBar and CityManager.init run, so the letter bar, cancel
     * button and showCityData can all use it.
     */
    lateinit var cityAdapter: ProvinceListAdapter
    /**
     * 是否是多选 默认单选
     */
    private var isMultiple: Boolean = false
    /**
     * Names from the check_list extra; showCityData matches them by exact equality against the
     * province list to preset a selection, and the name "不限地区" selects that single entry instead.
     */
    private var checkList: ArrayList<String>? = null
    private var showAll = false
    /**
     * When blank, onCreate asks for location; otherwise showCityData looks the name up in the
     * database and shows it in the location row.
     */
    private var currentCityName: String? = ""
    /**
     * Filled only by the first showCityData call, because the addAll is guarded by an empty check;
     * the cancel button clears check flags through these two lists.
     */
    private val allCities = ArrayList<City>()
    private val hotCities = ArrayList<City>()
    /**
     * Current multiple-mode selection, kept in click order; updateSelectedText joins it into the
     * label, and the OK button returns it under "cityList".
     */
    val selectedCities: ArrayList<City> = ArrayList()

    /**
     * -1 means no cap; only a positive multipleNum extra replaces it, so 0 or a negative value
     * also means no cap.
     */
    private var multipleNum: Int = -1

    /**
     * Matched again in onRequestPermissionsResult to tell this permission request apart from
     * others.
     */
    private val locationRequestCode = 1101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_city_picker)

        Client.init(application)
        //从intent中得到用户指定的显示城市类型
        val level = intent.getIntExtra(maxLevelKey, City.LEVEL_PROVINCE)

        // minLevel defaults to City.LEVEL_CITY and goes only to CityManager.init, while the max
        // level also picks the screen title.
        val minLevel = intent.getIntExtra(minLevelKey, City.LEVEL_CITY)
        if (level == City.LEVEL_PROVINCE) {
            navigationView.setTitle("省份选择")
        } else {
            navigationView.setTitle("城市选择")
        }

        var color = intent.getStringExtra(colorKey)
        currentCityName = intent.getStringExtra(currentCityNameKey)
        // A missing or empty color extra falls back to this hex string before it is passed to
        // CityManager.init.
        if (TextUtils.isEmpty(color)) {
            color = "2196FE"
        }
        if (intent.getSerializableExtra(checkListKey) != null) {
            checkList = intent.getSerializableExtra(checkListKey) as ArrayList<String>
            // selectedCities is still empty here, so the label becomes "已选择：" minus its last
            // character, that is "已选择"; the preset names are matched later in showCityData.
            updateSelectedText()
        }

        if (intent.getIntExtra(multipleNumKey, -1) > 0) {
            multipleNum = intent.getIntExtra(multipleNumKey, -1)
        }

        showAll = intent.getBooleanExtra(showAllKey, false)
        isMultiple = intent.getBooleanExtra(isMultipleKey, false)


        if (!isMultiple) {
            // The search button is wired only in single mode; its result comes back with request
            // code 100 and is handled in onActivityResult.
            navigationView.setNextRes(R.mipmap.wd_bigdata_ic_nav_search)
            //跳转搜索页面
            navigationView.setOnNextClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivityForResult(Intent(this@CityPickerActivity, CitySearchActivity::class.java), 100)
                }
            })
        }

        //添加多选功能
        if (isMultiple) {
            tv_choose.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
            selectedCities.clear()
        } else {
            tv_choose.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        }


        // Clears the selection, resets every check flag in both snapshots, redraws the adapter and
        // lowers the shared limit flag, so the screen matches a fresh multiple pick.
        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectedCities.clear()
                //将所有城市中选中状态取消
                for (city in allCities) {
                    city.isCheck = false
                }
                //将所有热门城市状态取消
                for (city in hotCities) {
                    city.isCheck = false
                }

                cityAdapter.updateCities(allCities, hotCities)
                tv_choose.text = "已选择："
                limitReached = false
            }

        })

        // The OK button sits in ll_bottom, which is visible only in multiple mode; with nothing
        // selected it shows a toast and stays open.
        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (selectedCities.size > 0) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("cityList", selectedCities))
                    finish()
                } else {
                    Toast.makeText(this@CityPickerActivity, "请选择省份", Toast.LENGTH_SHORT).show()
                }
            }

        })

        cityAdapter = ProvinceListAdapter(this)

        // A caller that passes a current city name skips the permission prompt and the location
        // request.
        if (currentCityName.isNullOrBlank()) {
            checkLocationPermission()
        }

        setupSideBar()

        // CityManager receives this activity together with every setting read above; loadHotCities
        // must come after init.
        CityManager.instance
                .init(this, level, minLevel, showAll, isMultiple, color, currentCityName)

        CityManager.instance.loadHotCities()
    }

    private fun setupSideBar() {
        val overlay = findViewById<TextView>(R.id.tv_letter_overlay)
        side_letter_bar.setOverlay(overlay)
        side_letter_bar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                if (cityAdapter != null) {
                    // Maps the touched letter to its first row in the adapter and scrolls the list
                    // there.
                    val position = cityAdapter.getLetterPosition(letter)
                    listview_all_city.setSelection(position)
                }
            }

        })
        // Closes the screen without calling setResult.
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * allSelect true drops any selection and unchecks every province; false in multiple mode
     * applies checkList, where a name listed twice adds the same City twice.
     */
    fun showCityData(provinceList: MutableList<City>, hotCitys: MutableList<City>, allSelect: Boolean) {
        if (allCities.size == 0) {
            allCities.addAll(provinceList)
        }
        if (hotCities.size == 0) {
            hotCities.addAll(hotCitys)
        }
        cityAdapter.setCityData(provinceList, hotCitys, isMultiple)

        if (isMultiple) {
            val _allSelect = allSelect
            if (!_allSelect) {
                if (checkList != null) {
                    if (checkList!!.contains("不限地区")) {
                        selectedCities.add(City("不限地区", ""))
                        cityAdapter.allSelected = true
                    } else {
                        cityAdapter.allSelected = false
                        for (s in checkList!!) {
                            // Only the first province whose name equals s is checked; names with
                            // no match are ignored.
                            for (city in provinceList) {
                                if (city.name!!.equals(s)) {
                                    city.isCheck = true
                                    selectedCities.add(city)
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                selectedCities.clear()
                //将所有城市中选中状态取消
                for (city in provinceList) {
                    city.isCheck = false
                }
            }
            updateSelectedText()
        }

        // The adapter is attached only after setCityData, so the list never shows an empty
        // adapter.
        listview_all_city.adapter = cityAdapter

        cityAdapter.setOnCityClickListener(object : ProvinceListAdapter.OnCityClickListener {
            override fun onCityClick(city: City) {

                when (city.type) {
                    City.TYPE_NEW_PROVINCE -> {
                        // A picker mode deeper than province turns a province click into a
                        // drill-down: a dialog placed just below lineView (its bottom plus the
                        // status bar height) when the province has children, otherwise an
                        // immediate return.
                        if (CityManager.instance.pickerMode > City.TYPE_PROVINCE) {
                            if (city.childCount > 0) {
                                val bottom = lineView.bottom + StatusBarCompat.getStatusBarHeight(this@CityPickerActivity)
                                CityChildDialog(this@CityPickerActivity, bottom, city, object : OnCityChooseListener {
                                    override fun onCityChoose(city: City) {
                                        returnCity(city)
                                    }

                                }).show()
                            } else {
                                returnCity(city)
                            }
                        } else {
                            if (isMultiple) {
                                // The branch follows the isCheck value the city carries when the
                                // callback runs: checked adds it after removing every "不限地区"
                                // entry, unchecked removes the first equal entry.
                                if (city.isCheck) {
                                    var iterator = selectedCities.iterator()
                                    while (iterator.hasNext()) {
                                        if (iterator.next().name!!.equals("不限地区")) {
                                            iterator.remove()
                                        }
                                    }
                                    selectedCities.add(city)
                                } else {
                                    val iterator = selectedCities.iterator()
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        if (city == next) {
                                            iterator.remove()
                                            break
                                        }
                                    }
                                }
                                updateSelectedText()
                            } else {
                                returnCity(city)
                            }
                        }
                    }
                    City.TYPE_NEW_HOT, City.TYPE_NEW_LOCATION -> {
                        if (isMultiple) {
                            // An entry with id "-1" clears the whole selection before the checked
                            // or unchecked branch runs.
                            if (city.id == "-1") {
                                selectedCities.clear()
                            }
                            if (city.isCheck) {

                                val iterator = selectedCities.iterator()
                                while (iterator.hasNext()) {
                                    if (iterator.next().name!!.equals("不限地区")) {
                                        iterator.remove()
                                    }
                                }
                                selectedCities.add(city)
                            } else {
                                val iterator = selectedCities.iterator()
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    if (city == next) {
                                        iterator.remove()
                                        break
                                    }
                                }
                            }
                            updateSelectedText()
                        } else {
                            // In single mode a picker deeper than city opens the child dialog for
                            // a hot or located city, but the "-1" entry is returned at once.
                            if (CityManager.instance.pickerMode > City.TYPE_CITY) {
                                if (city.id == "-1") {
                                    returnCity(city)
                                } else {
                                    val bottom = lineView.bottom + StatusBarCompat.getStatusBarHeight(this@CityPickerActivity)
                                    CityChildDialog(this@CityPickerActivity, bottom, city, object : OnCityChooseListener {
                                        override fun onCityChoose(city: City) {
                                            returnCity(city)
                                        }

                                    }).show()
                                }
                            } else {
                                returnCity(city)
                            }
                        }

                    }

                    City.TYPE_NEW_CITY -> {
                        returnCity(city)
                        finish()

                    }
                }
            }

            // Resets the location row to the adapter's state for code 111, tells CityManager about
            // the click, then starts the permission check and location request again.
            override fun onLocateClick() {
                cityAdapter.setLocateResult(111, null)
                CityManager.instance.performClick()
                checkLocationPermission()

            }

        })
        if (!TextUtils.isEmpty(currentCityName)
        ) {
            // Shows the caller's city as a located result without waiting for the location
            // service.
            cityAdapter.setLocateResult(888,
                    CityManager.instance.dbManager.searchCity(currentCityName))
        }

    }

    /**
     * Any OK result is read as the search page's "data" extra, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val city = data?.getSerializableExtra("data") as City
            returnCity(city)
        }
    }


    /**
     * Builds the path from the top level down: a district with parent city C and grandparent
     * province P gives [P, C, district], a city gives [its parent, city], anything else gives just
     * itself. queryCityById may return null, so the list is typed City? and can hold null entries;
     * the list is written into this activity's own intent and returned with RESULT_OK.
     */
    private fun returnCity(city: City) {
        val result: MutableList<City?> = mutableListOf()

        if (city.level == City.TYPE_NEW_PROVINCE) {
            result.add(city)
        } else if (city.level == City.TYPE_NEW_CITY) {
            val pCity = CityManager.instance.dbManager.queryCityById(city.parentId)
            result.add(pCity)
            result.add(city)

        } else if (city.level == City.TYPE_NEW_DISTRICT) {
            val pcity = CityManager.instance.dbManager.queryCityById(city.parentId)
            val ppCity = CityManager.instance.dbManager.queryCityById(pcity?.parentId)
            result.add(ppCity)

            result.add(pcity)

            result.add(city)

        } else {
            result.add(city)
        }

        intent.putExtras(Bundle().apply {
            putSerializable("result", result as Serializable)
        })
        setResult(Activity.RESULT_OK, intent)

        Log.d("CityPickerActivity", "setResult : $result")
        finish()
    }

    /**
     * Requests coarse location when not yet granted; the answer arrives in
     * onRequestPermissionsResult, which calls requestLocation only on a grant.
     */
    private fun checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    locationRequestCode)
        } else {
            requestLocation()
        }
    }

    private fun requestLocation() {
        // A successful fix (errorCode 0) passes the city name to CityManager.search; errors are
        // only logged and a null location is ignored.
        MapLocationUtils.getOrCreateInstance(this).requestLocation(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (aMapLocation != null) {
                    if (aMapLocation.errorCode == 0) {
                        CityManager.instance.search(aMapLocation.city)
                    } else {
                        Log.d("wdw", "location error" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo)
                    }
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {

        when (requestCode) {
            locationRequestCode -> {
                // Only the first result is checked because the request asks for a single
                // permission; a refusal offers a dialog that opens this app's system settings
                // page.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation()
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("提示")
                    builder.setMessage(
                            "当前应用缺少定位权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限")
                    builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                    builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:" + packageName)
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    })
                    builder.show()
                }
            }

        }
    }

    /**
     * A null city sets the row to code 666, which the inline comment marks as location failure,
     * and any other city is shown with code 888.
     */
    fun showSearchResult(city: City?) {
        Log.d("CityPickerActivity", "onGetLocationCity $city")
        if (cityAdapter != null) {
            if (city == null) {
                cityAdapter.setLocateResult(666, null)  //定位失败
            } else {
                cityAdapter.setLocateResult(888, city)
            }
        }
    }

    /**
     * Joins names with "、" and then drops the last character: A and B give "已选择：A、B、" and then
     * "已选择：A、B", while an empty selection leaves "已选择". With multipleNum 3, three selected cities
     * set limitReached to true.
     */
    fun updateSelectedText() {
        var text = "已选择："
        val iterator = selectedCities.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            text += next.name + "、"
        }
        if (multipleNum > 0)
            limitReached = selectedCities.size >= multipleNum
        else
            limitReached = false
        tv_choose.text = text.substring(0, text.length - 1)
    }


    /**
     * The extra keys can be read anywhere but set only inside this class, so callers and onCreate
     * use the same strings.
     */
    companion object {
        var maxLevelKey = "maxLevel"
            private set

        var minLevelKey = "minLevel"
            private set

        var colorKey = "color"
            private set

        var currentCityNameKey = "currentCityName"
            private set

        var showAllKey = "showAll"
            private set

        var isMultipleKey = "isMultiple"
            private set

        var checkListKey = "check_list"
            private set

        var multipleNumKey = "multipleNum"
            private set

        /** The callers' names of the keys above: the level shown, the level picked, the located city. */
        const val KEY_SHOW_LEVEL = "maxLevel"
        /**
         * Each alias holds the same string as maxLevelKey, so any of them addresses the extra that
         * sets both the title and the shown level; the aliases below do the same for minLevel and
         * currentCityName.
         */
        const val KEY_MAX_LEVEL = "maxLevel"
        const val KEY_END_LEVEL = "maxLevel"
        const val KEY_LEVEL = "maxLevel"
        const val EXTRA_DISPLAY_LEVEL = "maxLevel"
        const val KEY_SELECT_LEVEL = "minLevel"
        const val KEY_MIN_LEVEL = "minLevel"
        const val KEY_START_LEVEL = "minLevel"
        const val EXTRA_PICK_LEVEL = "minLevel"
        const val KEY_LOCATE_CITY = "currentCityName"
        const val EXTRA_LOCATE_CITY = "currentCityName"
        /** Read by no one: the picker always shows the located city. */
        const val EXTRA_SHOW_LOCATION = "showLocation"

        /**
         * A single flag shared by all instances and kept after the screen finishes until
         * updateSelectedText or the cancel button resets it; Java code reads it through the static
         * isSelectionLimitReached().
         */
        @get:JvmStatic @get:JvmName("isSelectionLimitReached")
        var limitReached: Boolean = false

        private val tokenKey = "token"

    }
}
