/*
 * Drives a sectioned city picker list. Row 0 shows the locate status with the locate and all
 * buttons, row 1 hosts a three-column grid of hot cities, and every later row is one city from
 * cityList, with a letter header wherever its pinyin initial changes. The init block builds a
 * letter-to-position index using the same previous-entry comparison that bindCity uses for
 * headers, so the index and the visible headers agree. Locate state comes in through
 * updateLocateCity and goes out as clicks reported to OnCityClickListener.
 */
package com.telvovan.blackcard.ui.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.telvovan.blackcard.R
import com.telvovan.libcore.model.CityBean
import com.telvovan.libcore.utils.UIUtils
import com.telvovan.libcore.utils.setMargins2
import com.telvovan.libcore.view.adapter.recyclerview.MultiItemTypeAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ItemViewDelegate
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.util.PinyinUtils

/**
 * cityList is also the adapter data, so its first two entries are taken by the locate and hot-city
 * rows and never drawn as cities; hotCityList feeds only the grid in row 1.
 */
class CitySelectAdapter(context: Context, private val hotCityList: List<CityBean>, val cityList:List<CityBean>) : MultiItemTypeAdapter<CityBean>(context, cityList) {

    /**
     * Set only by updateLocateCity, to the first cityList entry whose cityName matches; it keeps
     * its old value when no entry matches.
     */
    var selectedCity:CityBean?=null
        private set
    var cityClickListener:OnCityClickListener?=null
    var locateStatus=LOCATE_STATUS_LOCATING
    private val letterIndexes = HashMap<String, Int>()
    private val letters:MutableList<String> = mutableListOf()

    fun getLetters():List<String>{
        return letters
    }

    init {
        // Positions 0 and 1 are the locate and hot-city sections; each following letter maps to its first city
        letterIndexes["当前"] = 0
        letterIndexes["热门"] = 1
        letters.add("当前")
        letters.add("热门")
        // A letter is recorded at the first index whose pinyin initial differs from the entry
        // before it. For initials A, A, B, B at indices 2 to 5, with index 1 not A, this maps A to
        // 2 and B to 4, and letters keeps them in list order.
        for(i in 2 until cityList.size){
            val letter = PinyinUtils.getFirstLetter(cityList[i].pinyin)
            val preLetter =
                if(i-1 >= 1) {
                    PinyinUtils.getFirstLetter(cityList[i-1].pinyin)
                }else {
                    ""
                }
            if(!TextUtils.equals(letter,preLetter)){
                letterIndexes[letter] = i
                letters.add(letter)
            }
        }

        addItemViewDelegate(object : ItemViewDelegate<CityBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_city_select_locate
            }

            override fun isForViewType(item: CityBean?, position: Int): Boolean {
                return position==0
            }

            override fun convert(holder: ViewHolder?, item: CityBean?, position: Int) {
                bindLocate(holder)
            }

        })

        addItemViewDelegate(object : ItemViewDelegate<CityBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_city_select_common_city
            }

            override fun isForViewType(item: CityBean?, position: Int): Boolean {
                return position==1
            }

            override fun convert(holder: ViewHolder?, item: CityBean?, position: Int) {
                bindCommonCities(holder)
            }

        })

        addItemViewDelegate(object : ItemViewDelegate<CityBean> {
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_city_select_city
            }

            override fun isForViewType(item: CityBean?, position: Int): Boolean {
                return position>=2
            }

            override fun convert(holder: ViewHolder, item: CityBean, position: Int) {
                bindCity(holder, cityList[position], position)
            }

        })
    }

    /**
     * The status is stored even when no city matches, but row 0 is redrawn only on a match, so a
     * non-matching name leaves the visible locate row unchanged until something else rebinds it.
     */
    fun updateLocateCity(locateStatus: Int, cityName:String){
        this.locateStatus=locateStatus
        for(city in cityList){
            if(cityName == city.cityName){
                selectedCity=city
                notifyItemChanged(0)
                break
            }
        }
    }

    fun setLocateInfo(locateStatus: Int, cityName: String) = updateLocateCity(locateStatus, cityName)

    fun getPositionForLetter(letter: String) = positionOf(letter)

    fun setOnCityClickListener(listener: OnCityClickListener) {
        cityClickListener = listener
    }

    /**
     * Returns -1 for any letter that has no entry.
     */
    fun positionOf(letter:String):Int{

        return letterIndexes[letter] ?:-1
    }

    fun bindLocate(holder:ViewHolder?){
        when(locateStatus){
            LOCATE_STATUS_LOCATING->{
                holder?.setText(R.id.tvLocateName, mContext.getString(R.string.city_select_locating))
            }
            LOCATE_STATUS_FAIL->{
                holder?.setText(R.id.tvLocateName, mContext.getString(R.string.city_select_locate_failed))
            }
            LOCATE_STATUS_SUCCESS->{
                if(selectedCity!=null){
                    holder?.setText(R.id.tvLocateName, "当前：${selectedCity?.cityName}")
                }else{
                    holder?.setText(R.id.tvLocateName, mContext.getString(R.string.city_select_locate_failed))
                }
            }
        }
        // Tapping the name reports a new CityBean built only from the selected city's name, and
        // only while the status is success; otherwise the tap does nothing.
        holder?.getView<View>(R.id.tvLocateName)?.setOnClickListener{
            if(locateStatus== LOCATE_STATUS_SUCCESS){
                cityClickListener?.onCityClick(CityBean(selectedCity?.cityName ?: ""))
            }

        }
        // The text and status switch to locating at once, before the listener is asked to locate
        // again; a new result reaches this row through updateLocateCity.
        holder?.getView<View>(R.id.btnLocate)?.setOnClickListener {
            locateStatus = LOCATE_STATUS_LOCATING
            holder?.setText(R.id.tvLocateName, mContext.getString(R.string.city_select_locating))
            cityClickListener?.onLocateClick()
        }
        holder?.getView<View>(R.id.btnAll)?.setOnClickListener {
            cityClickListener?.onCityClick(CityBean(""))
        }
    }
    fun bindCommonCities(holder:ViewHolder?){
        val rv = holder?.getView<RecyclerView>(R.id.rvCommon)
        // A new grid adapter is made on every bind and captures the listener held at that moment,
        // so replacing cityClickListener later reaches the hot cities only after row 1 rebinds.
        val commonAdapter = CitySelectCommonCityAdapter(mContext, cityClickListener)
        rv?.layoutManager = GridLayoutManager(mContext, 3)
        rv?.adapter = commonAdapter
        commonAdapter.refreshDatas(hotCityList)
    }

    fun bindCity(holder:ViewHolder,item:CityBean, position:Int){
        holder.setText(R.id.tvCityName, item.cityName)
        val letter = PinyinUtils.getFirstLetter(item.pinyin)
        val preLetter =
            if(position >= 1) {
                PinyinUtils.getFirstLetter(cityList[position-1].pinyin)
            }else {
                ""
            }
        // Uses the same previous-entry comparison as the init block, so the header and the 6dp top
        // margin appear at the positions recorded in letterIndexes; other rows get zero margin.
        if(letter==preLetter){
            holder.setVisible(R.id.tvLetter,false)
            holder.getView<View>(R.id.llCity).setMargins2(0,0,0,0)
        }else{
            holder.setVisible(R.id.tvLetter,true)
            holder.setText(R.id.tvLetter,letter)
            holder.getView<View>(R.id.llCity).setMargins2(0,UIUtils.dp2px(mContext, 6f),0,0)
        }
        holder.getView<View>(R.id.tvCityName).setOnClickListener {
            cityClickListener?.onCityClick(item)
        }
    }

    /**
     * locateStatus holds one of these values; bindLocate writes no locate text for any other
     * value.
     */
    companion object {
        const val LOCATE_STATUS_LOCATING = 111
        const val LOCATE_STATUS_SUCCESS = 888
        const val LOCATE_STATUS_FAIL = 666
    }

    interface OnCityClickListener{
        fun onCityClick(city:CityBean)
        fun onLocateClick()
    }
}
