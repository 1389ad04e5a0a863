/*
 * Lets the user search regions by keyword and return a chosen City to the activity that started
 * this one. Typed text, the search button or a tapped history label all lead to searchFromInput
 * and then queryRegions. queryRegions calls the region service on an IO thread and handles the
 * reply on the main thread. A hit is saved through CityManager's dbManager, added to the
 * comma-joined history in the default SharedPreferences, and grouped into headed sections for
 * cityAdapter. onCreate must run first, because it assigns sharedPreferences and the adapters that
 * later calls read.
 */
package com.telvovan.component.city

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.telvovan.component.R
import com.telvovan.component.city.adapter.SearchCityAdapter
import com.telvovan.component.vehicle.adapter.BrandListAdapter
import com.telvovan.component.vehicle.adapter.LabelAdapter
import com.telvovan.http.BrandCheckBean
import com.telvovan.http.City
import com.telvovan.http.Client
import com.telvovan.http.NewSearchResultBean
import com.telvovan.http.Result
import com.telvovan.http.SimpleSubscriber
import com.telvovan.view.FlowLayoutManager
import com.telvovan.view.NavigationSearchView
import com.telvovan.view.ProgressDialog

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CitySearchActivity : Activity() {

    lateinit var cityAdapter: SearchCityAdapter
    lateinit var sharedPreferences: SharedPreferences
    lateinit var historyAdapter: LabelAdapter
    /**
     * Created lazily by getCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * SharedPreferences key under which the whole search history is kept as one comma-joined
     * string.
     */
    val historyKey = "SEARCH_HISTROY_CITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wd_bigdata_activity_city_search)

        // Must be assigned before setupHistory, which reads history through it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        (getCachedView(R.id.navigationView) as NavigationSearchView).searchView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        (getCachedView(R.id.navigationView) as NavigationSearchView).searchView.hint = "请输入搜索城市"
        (getCachedView(R.id.navigationView) as NavigationSearchView).searchView.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                // Only the key-down half of Enter is handled, so one press starts one query rather
                // than two.
                KeyEvent.KEYCODE_ENTER -> if (event.action == KeyEvent.ACTION_DOWN) {
                    hideKeyboard((getCachedView(R.id.navigationView) as NavigationSearchView).searchView.windowToken)
                    searchFromInput()
                }
            }

            // Returning false leaves the key event unconsumed, so the view still gets its default
            // handling.
            false
        }
        (getCachedView(R.id.navigationView) as NavigationSearchView).searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box brings back the empty-search layout with a freshly read
                // history; non-empty text changes nothing here.
                if (TextUtils.isEmpty(s)) {
                    (getCachedView(R.id.noSearchLL) as LinearLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.recyclerView) as RecyclerView).visibility = View.GONE
                    refreshHistory()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        (getCachedView(R.id.navigationView) as NavigationSearchView).onSearchListener = (object : View.OnClickListener {
            // The search button takes the same path as the Enter key.
            override fun onClick(v: View?) {
                searchFromInput()
            }

        })

        cityAdapter = SearchCityAdapter(this, object : OnCityChooseListener {
            override fun onCityChoose(city: City) {
                // Sends the picked City back under the extra name data on this activity's own
                // intent, then closes the screen.
                setResult(Activity.RESULT_OK, intent.putExtra("data", city))
                finish()
            }

        });
        (getCachedView(R.id.recyclerView) as RecyclerView).adapter = cityAdapter
        (getCachedView(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this)

        setupHistory();
        (getCachedView(R.id.clearHistroyIV) as ImageView).setOnClickListener {
            // Writing null removes the stored string, so readHistory then returns an empty list
            // and the label list empties.
            sharedPreferences.edit().putString(historyKey, null).commit()
            refreshHistory()
        }

    }

    fun setupHistory() {
        historyAdapter = LabelAdapter(this)
        historyAdapter.setItemClickListener(object : BrandListAdapter.ItemClickListener {
            override fun onItemClick(bean: BrandCheckBean) {
                searchForLabel(bean.name)
            }

        })
        (getCachedView(R.id.historyRecyclerView) as RecyclerView).adapter = historyAdapter
        val flowLayoutManager = FlowLayoutManager(this)
        (getCachedView(R.id.historyRecyclerView) as RecyclerView).layoutManager = flowLayoutManager
        refreshHistory()
    }

    fun refreshHistory() {
        val histories = readHistory(historyKey)
        historyAdapter.setLabels(histories)
    }

    fun searchForLabel(label: String) {
        (getCachedView(R.id.navigationView) as NavigationSearchView).searchView.setText(label)
        searchFromInput()

    }

    /**
     * 搜索
     */
    fun searchFromInput() {
        val inputText = (getCachedView(R.id.navigationView) as NavigationSearchView).searchView.text.toString()
        // Empty input does nothing: no dialog is shown and no request is sent.
        if (!TextUtils.isEmpty(inputText)) queryRegions(inputText)
    }


    /**
     * Splits the stored string on commas and drops trailing empty pieces, so "a,b," gives [a, b];
     * a missing or empty value gives an empty list.
     */
    fun readHistory(key: String): List<String> {
        val data = ArrayList<String>()
        val strData = sharedPreferences.getString(key, null)
        if (!TextUtils.isEmpty(strData)) {
            val split = strData.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            data.addAll(split)
        }
        return data;
    }

    /**
     * Appends item at the end only when it is absent: with "a,b" stored, saving b leaves it
     * unchanged and saving c writes "a,b,c". Empty items are ignored, and commit writes
     * synchronously.
     */
    fun saveToHistory(key: String, item: String) {
        if (!TextUtils.isEmpty(item)) {
            val history = readHistory(key)
            if (!history.contains(item)) {
                val old = sharedPreferences.getString(key, null)
                if (TextUtils.isEmpty(old)) {
                    sharedPreferences.edit().putString(key, item).commit();
                } else {
                    sharedPreferences.edit().putString(key, old + "," + item).commit()
                }
            }
        }

    }


    fun hideKeyboard(iBinder: IBinder) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(iBinder, 0)
    }

    fun queryRegions(keyWords: String) {
        // The dialog is built on CityManager's pickerActivity, not on this activity, and is handed
        // to the subscriber below.
        val loading = ProgressDialog(CityManager.instance.pickerActivity)
        loading.show()
        val params = HashMap<String, String>()
        params.put("keywords", keyWords)
        // The request runs on an IO thread and the subscriber runs on the main thread, where it
        // can touch views.
        Client.serviceRegion
                .getRegionByKeywords(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<NewSearchResultBean>(CityManager.instance.pickerActivity!!, loading) {
                    override fun onSuccess(Data: Result<NewSearchResultBean>) {
                        // Only a non-empty province or city list, or a district list where districts are
                        // picked, counts as a hit. Otherwise a toast is shown and the current list is kept.
                        if (Data.data != null && (Data.data!!.provinceList.isNotEmpty() || Data.data!!.cityList.isNotEmpty()
                                        || (CityManager.instance.pickerMode >= City.LEVEL_DISTRICT && Data.data!!.regionList?.isNotEmpty() == true))) {
                            val searchResultBean = Data.data!!
                            // Provinces, then cities, then regions are converted with toDbCity
                            // into one list.
                            val entireData = ArrayList<City>();
                            searchResultBean.provinceList?.forEach { entireData.add(it.toDbCity()) }
                            searchResultBean.cityList?.forEach { entireData.add(it.toDbCity()) }
                            searchResultBean.regionList?.forEach { entireData.add(it.toDbCity()) }
                            if (entireData.size > 0) {
                                // Every converted entry is saved through dbManager, whatever
                                // pickerMode later shows.
                                CityManager.instance.dbManager.saveCities(entireData)
                                saveToHistory(historyKey, keyWords)
                                refreshHistory()
                                (getCachedView(R.id.recyclerView) as RecyclerView).visibility = View.VISIBLE
                                (getCachedView(R.id.noSearchLL) as LinearLayout).visibility = View.GONE
                            } else {
                                (getCachedView(R.id.recyclerView) as RecyclerView).visibility = View.GONE
                                (getCachedView(R.id.noSearchLL) as LinearLayout).visibility = View.VISIBLE
                            }
                            // Builds sections, each led by a header City whose id and name are the
                            // section label and whose type is TYPE_NEW_NULL; empty sections get no
                            // header. pickerMode picks the sections: a mode of at least LEVEL_CITY
                            // but below LEVEL_DISTRICT shows provinces and cities and leaves out
                            // districts.
                            val result = ArrayList<City>()
                            if (CityManager.instance.pickerMode >= City.LEVEL_PROVINCE) {
                                // Entries are sorted into sections by comparing their level with
                                // the TYPE_NEW_ constants.
                                val provinceList = entireData.filter { it.level == City.TYPE_NEW_PROVINCE }
                                if (provinceList.size > 0) {
                                    val temp = City();
                                    temp.id = "省"
                                    temp.name = "省"
                                    temp.type = City.TYPE_NEW_NULL
                                    result.add(temp);
                                    result.addAll(provinceList);
                                }
                            }

                            if (CityManager.instance.pickerMode >= City.LEVEL_CITY) {
                                val cityList = entireData.filter { it.level == City.TYPE_NEW_CITY }
                                if (cityList.size > 0) {
                                    val temp = City();
                                    temp.id = "市"
                                    temp.name = "市"
                                    temp.type = City.TYPE_NEW_NULL
                                    result.add(temp);
                                    result.addAll(cityList)
                                }
                            }
                            if (CityManager.instance.pickerMode >= City.LEVEL_DISTRICT) {
                                val districtList = entireData.filter { it.level == City.TYPE_NEW_DISTRICT }
                                if (districtList.size > 0) {
                                    val temp = City()
                                    temp.id = "区"
                                    temp.name = "区"
                                    temp.type = City.TYPE_NEW_NULL
                                    result.add(temp)
                                    result.addAll(districtList)
                                }
                            }
                            // Replaces what cityAdapter shows with the sectioned list.
                            cityAdapter.updateCities(result)

                        } else {
                            Toast.makeText(context, "查询结果为空", Toast.LENGTH_SHORT).show()
                        }
                    }

                })
    }

    /**
     * Looks a view up once and then serves it from viewCache; a lookup that finds nothing is
     * stored as null, so the next call searches again.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = java.util.HashMap<Int, View>()
        var views: View? = viewCache!!.get(resId)
        if (views == null) {
            views = findViewById<View>(resId)
            viewCache!!.put(resId, views)
        }
        return views
    }
}
