/*
 * Backs a brand list whose first row is a fixed header, holding a grid of hot brands and an
 * optional all-brands entry, followed by one row per brand sorted by name. refreshDatas sorts and
 * copies the data, inserts a header placeholder at index 0 and rebuilds a first-letter-to-position
 * map, which getPositionForLetter reads to jump to a section. The hot grid's HotGridAdapter works
 * on this adapter's hotDatas list, so a click in either list copies the check state to same-named
 * items in the other and notifies both adapters. In multiple mode BrandActivity's limit check
 * decides whether another brand may be checked, and the ItemClickListener hears of each click
 * while one is set.
 */
package com.telvovan.component.vehicle.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.github.promeg.pinyinhelper.Pinyin
import com.telvovan.component.R
import com.telvovan.component.vehicle.BrandActivity
import com.telvovan.http.BrandCheckBean
import com.telvovan.util.findCachedView
import com.telvovan.util.getFirstLetters
import com.telvovan.util.loadCarLogo
import com.telvovan.util.loadImage
import com.telvovan.util.toPinyin
import com.telvovan.view.WrapHeightGridView

import java.util.Collections
import java.util.HashMap

/**
 * isShowALL only controls whether the all-brands entry and its view are visible in the header;
 * isMultiple turns on check toggling and check styling in both rows and grid cells.
 */
class BrandListAdapter(private val mContext: Context, private val isShowALL : Boolean, private val isMultiple : Boolean) : BaseAdapter() {
    private var itemClickListener: ItemClickListener? = null
    /**
     * Null until the first refreshDatas, so getPositionForLetter returns -1 before then.
     */
    private var letterIndex: HashMap<String, Int>? = null
    private val inflater = LayoutInflater.from(mContext)
    /**
     * After a refresh, index 0 holds the header placeholder and brands start at index 1, so
     * adapter positions and list indices match.
     */
    private val allDatas: MutableList<BrandCheckBean> = mutableListOf()
    /**
     * The same list instance is handed to hotAdapter; refreshDatas clears and refills it in place
     * so the grid sees the new contents.
     */
    private val hotDatas: MutableList<BrandCheckBean> = mutableListOf()
    /**
     * True while the all-brands entry is selected; any individual toggle resets it to false.
     */
    private var allChecked = false
    /**
     * 热门品牌adapter
     */
    private val hotAdapter = HotGridAdapter(mContext, hotDatas, isMultiple)

    companion object {
       // With 2, position 0 gets view type 0 and every later position gets type 1;
       // getViewTypeCount and getItemViewType both read this value, so they stay consistent.
       private var viewTypeLimit = 2
        private fun readViewTypeLimit() = viewTypeLimit
    }

    fun setAllChecked(allChecked: Boolean){
        this.allChecked = allChecked
    }

    fun isAllChecked()= allChecked

    /**
     * The caller's allDatas list is sorted in place before being copied, so the caller sees the
     * new order too.
     */
    fun refreshDatas(allDatas: MutableList<BrandCheckBean>, hotDatas: MutableList<BrandCheckBean>) {
        this.allDatas.clear()
        // compare中 -1 表示 o1 小于 o2 ， 1表示 o1 大于 o2, 0 表示o1与o2 相等
        Collections.sort(allDatas, Comparator { o1, o2 ->
            when {
                // Null entries sort before any non-null brand.
                o1 == null -> -1
                o2 == null -> 1
                else -> {
                    val s1 = o1.name
                    val s2 = o2.name
                    // A name starting with a Chinese character is compared by its toPinyin form,
                    // any other by its raw text; String.compareTo compares char codes, so the
                    // order is case-sensitive.
                    val word1 = if (Pinyin.isChinese(o1.name.first())) { toPinyin(o1.name)} else s1
                    val word2 = if (Pinyin.isChinese(o2.name.first())) { toPinyin(o2.name)} else s2
                    word1.compareTo(word2)
                }
            }
        })

        this.allDatas.addAll(allDatas)
        this.hotDatas.clear()
        this.hotDatas.addAll(hotDatas)
        // Must run after allDatas is refilled, because it inserts the header at 0 and records the
        // final positions.
        rebuildLetterIndex()
        notifyDataSetChanged()
        notifyDataSetInvalidated()
    }

    fun rebuildLetterIndex() {
        // refreshDatas clears allDatas before this, so each refresh leaves exactly one placeholder
        // at the top.
        allDatas.add(0, BrandCheckBean("热", "", "",false))
        letterIndex = hashMapOf()
        // A position is recorded only where a row's first letters differ from the previous row's:
        // if getFirstLetters gave A, B, B for rows 1 to 3, rows 1 and 2 would be recorded under A
        // and B, besides the placeholder's own key at 0.
        allDatas.forEachIndexed { index, brand ->
            val letters = getFirstLetters(allDatas[index].name)
            val preLetters = if (index >= 1)  getFirstLetters(allDatas[index - 1].name) else ""
            if (!TextUtils.equals(letters, preLetters)) {
                // If the same letters start a second, separate group, put overwrites the key with
                // the later start.
                letterIndex!!.put(letters, index)
            }
        }
    }

    /**
     * Returns -1 when the letter has no group or the index has not been built yet.
     */
    fun getPositionForLetter(letter: String): Int {
        return letterIndex?.get(letter) ?: -1
    }

    override fun getViewTypeCount(): Int = readViewTypeLimit()

    override fun getItemViewType(position: Int): Int {
        // With limit 2: position 0 returns 0, while positions 1, 5 or 40 all return 1.
        if (position >= readViewTypeLimit() - 1) {
            return readViewTypeLimit() - 1
        }
        return position
    }

    override fun getCount(): Int = allDatas.size

    override fun getItem(position: Int): Any? = getItemAt(position)

    fun getItemAt(position: Int): BrandCheckBean? = allDatas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        when (getItemViewType(position)) {
            0 -> {
                // The header is inflated anew on every call and convertView is ignored, so the
                // grid adapter and all header listeners are set again each time.
                val rowView = inflater.inflate(R.layout.wd_bigdata_car_view_hot_brand, parent, false)
                val gridView = rowView.findViewById<View>(R.id.gridView) as WrapHeightGridView
                val allBrandLayout = rowView.findViewById<View>(R.id.ll_allBrand) as LinearLayout
                val nameTV = rowView.findViewById<View>(R.id.nameTV) as TextView
                val allCheckIcon = rowView.findViewById<View>(R.id.iv_all_check) as ImageView
                val allView = rowView.findViewById<View>(R.id.view_all)
                gridView.adapter = hotAdapter
                gridView.onItemClickListener = object : AdapterView.OnItemClickListener{
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (itemClickListener != null) {
                            if (isMultiple()) {
                                when {
                                    // Below the limit, the tapped hot brand toggles freely and the
                                    // new state is copied to the same-named brand rows.
                                    !BrandActivity.isBrandLimitReached() -> {
                                        hotDatas[position].isCheck = !hotDatas[position].isCheck
                                        setAllChecked(false)
                                        for (item in allDatas){
                                            if (item.name!!.equals(hotDatas[position].name)){
                                                item.isCheck=hotDatas[position].isCheck
                                            }
                                        }
                                        hotAdapter.notifyDataSetChanged()
                                        notifyDataSetChanged()
                                    }
                                    // At the limit, only unchecking is allowed; checking a further
                                    // brand falls through to the toast.
                                    hotDatas[position].isCheck -> {
                                        hotDatas[position].isCheck = !hotDatas[position].isCheck
                                        setAllChecked(false)
                                        for (item in allDatas){
                                            if (item.name!!.equals(hotDatas[position].name)){
                                                item.isCheck=hotDatas[position].isCheck
                                            }
                                        }
                                        hotAdapter.notifyDataSetChanged()
                                        notifyDataSetChanged()
                                    }
                                    else -> Toast.makeText(getContext(),"品牌数量达到上限",Toast.LENGTH_SHORT).show()
                                }
                            }
                            // The listener hears of every grid tap while it is set, including one
                            // that only showed the toast and every tap in single mode.
                            itemClickListener!!.onItemClick(hotAdapter.getItemAt(position)!!)
                        }
                    }
                }
                allBrandLayout.setOnClickListener {
                    if (itemClickListener != null) {
                        if (isMultiple()) {
                            // Turning the all entry on clears every individual check in both
                            // lists; turning it off leaves them cleared.
                            setAllChecked(!isAllChecked())
                            if (isAllChecked()){
                                for (item in hotDatas){
                                    item.isCheck=false
                                }
                                for (item in allDatas){
                                    item.isCheck=false
                                }
                            }
                            hotAdapter.notifyDataSetChanged()
                            notifyDataSetChanged()
                        }
                        // The reported bean's name is the getAllBrandsId value as text, and its
                        // check flag is the new all-brands state.
                        itemClickListener!!.onItemClick(BrandCheckBean(BrandActivity.getAllBrandsId().toString(), "", "",isAllChecked()))
                    }
                }

                // In single mode the text colour and check icon are left as the layout defines
                // them.
                if (isMultiple){
                    if (isAllChecked()){
                        nameTV.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_main_color))
                        allCheckIcon.visibility = View.VISIBLE
                    }else{
                        nameTV.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_text_black))
                        allCheckIcon.visibility = View.GONE
                    }
                }

                if (isShowALL){
                    allBrandLayout.visibility = View.VISIBLE
                    allView.visibility = View.VISIBLE
                }else{
                    allBrandLayout.visibility = View.GONE
                    allView.visibility = View.GONE
                }
                return rowView
            }
            1 -> {
                // Brand rows reuse convertView, which is always a brand row because the header has
                // its own view type.
                val rowView = if (convertView == null) inflater.inflate(R.layout.wd_bigdata_car_view_brand_item, parent, false) else convertView
                // Type 1 is only returned for positions from 1 on, so this holds for every brand
                // row and the placeholder is never bound here.
                if (position >= 1) {
                    val brand = allDatas[position]
                    val nameTV = rowView.findCachedView<TextView>(R.id.nameTV)
                    val checkIV = rowView.findCachedView<ImageView>(R.id.iv_check)
                    val letterTV = rowView.findCachedView<TextView>(R.id.letterTV)
                    val logoIv = rowView.findCachedView<ImageView>(R.id.logoIv)

                    nameTV.text = brand.name
                    // A brand with a non-empty pic loads that image; otherwise the logo is looked
                    // up by the brand name.
                    if (!TextUtils.isEmpty(brand.pic)){
                        logoIv.loadImage(brand.pic!!,R.mipmap.wd_bigdata_ic_car_logo)
                    }else{
                        logoIv.loadCarLogo(brand.name,R.mipmap.wd_bigdata_ic_car_logo)
                    }

                    val letters = getFirstLetters(brand.name)
                    // At position 1 the previous row is the placeholder, so the first brand shows
                    // its letter unless it shares the placeholder's letters.
                    val preLetters = if (position >= 1)  getFirstLetters(allDatas[position - 1].name) else ""
                    if (!TextUtils.equals(letters, preLetters)) {
                        letterTV.visibility = View.VISIBLE
                        letterTV.text = letters
                    }else {
                        letterTV.visibility = View.GONE
                    }
                    // The listener is replaced on every bind, so a recycled row acts on the brand
                    // now at its position rather than its earlier one.
                    rowView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (itemClickListener != null) {
                                if (isMultiple()){
                                    when {
                                        !BrandActivity.isBrandLimitReached() -> {
                                            brand.isCheck = !brand.isCheck
                                            setAllChecked(false)
                                            for (item in hotDatas){
                                                if (item.name!!.equals(brand.name)){
                                                    item.isCheck=brand.isCheck
                                                }
                                            }
                                            hotAdapter.notifyDataSetChanged()
                                            notifyDataSetChanged()
                                        }
                                        // Same toggle as below the limit, kept so a checked brand
                                        // can still be unchecked once the limit is reached.
                                        brand.isCheck -> {
                                            brand.isCheck = !brand.isCheck
                                            setAllChecked(false)
                                            for (item in hotDatas){
                                                if (item.name!!.equals(brand.name)){
                                                    item.isCheck=brand.isCheck
                                                }
                                            }
                                            hotAdapter.notifyDataSetChanged()
                                            notifyDataSetChanged()
                                        }
                                        else -> Toast.makeText(getContext(),"品牌数量达到上限",Toast.LENGTH_SHORT).show()
                                    }
                                }
                                // Called for each row tap while a listener is set, whether the
                                // brand was toggled, refused with a toast, or the adapter is in
                                // single mode.
                                itemClickListener!!.onItemClick(brand)
                            }
                        }
                    })
                    // Both branches set colour and icon, so a recycled row never keeps the
                    // previous brand's check styling.
                    if (isMultiple){
                        if (brand.isCheck){
                            nameTV.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_main_color))
                            checkIV.visibility = View.VISIBLE
                        }else{
                            nameTV.setTextColor(ContextCompat.getColor(mContext, R.color.wd_bigdata_text_black))
                            checkIV.visibility = View.GONE
                        }
                    }

                }
                return rowView
            }
            else -> {
                // no view exists for other view types
                throw NullPointerException()
            }
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    fun getContext() = mContext

    fun isMultiple() = isMultiple

    interface ItemClickListener {
        fun onItemClick(bean: BrandCheckBean)
    }

}
