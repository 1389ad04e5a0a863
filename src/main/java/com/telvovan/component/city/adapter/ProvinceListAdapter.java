/*
 * Backs a province list whose first rows are header entries and whose remaining rows are cities,
 * each shown under a letter heading wherever the first pinyin letter changes. setCityData must run
 * first: it creates the inflater, inserts placeholder entries for the header rows and builds the
 * letter-to-first-index map that getLetterPosition answers from. When hotCityEnabled is true, the
 * hot-city grid takes position 0 and rows are multi-select. Check state then lives on the City
 * objects, mirrored between both lists by name, and capped by
 * CityPickerActivity.isSelectionLimitReached. Otherwise a locate header and a single-select hot
 * grid come first. Taps reach the caller through OnCityClickListener.
 */
package com.telvovan.component.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovan.component.R;
import com.telvovan.component.city.CityManager;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;
import com.telvovan.util.PinyinUtils;
import com.telvovan.view.AutoMeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Picks the layout mode and is unboxed in many methods, so it must be set by setCityData
     * before the list asks for views; a null value would throw on unboxing.
     */
    private Boolean hotCityEnabled;
    private LayoutInflater inflater;
    private List<City> cityList;
    private List<City> hotCityList;
    private OnCityClickListener listener;
    /**
     * Maps each first letter to the index of the first row carrying it; rebuilt whole by
     * setCityData and updateCities.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Holds the letter at the first index of each letter group and null at every other index.
     */
    private String[] sectionLetters;
    /**
     * Codes read by getView: 111 locating, 666 failed, 888 succeeded; it starts as locating, so
     * the header shows the locating text until setLocateResult.
     */
    private int locateState = 111;
    private City locatedCity;
    /**
     * True while the all-regions entry of the multi-select hot header is chosen; any single toggle
     * clears it, and updateCities resets it.
     */
    public Boolean allSelected = false;
    /**
     * Reassigned each time the hot header is bound; the multi-select row handlers notify it, so
     * they rely on the header having been bound at least once.
     */
    private HotCityGridAdapter hotCityAdapter;

    public ProvinceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Creates the inflater, so it must be called before the adapter serves views or updateCities
     * runs. The placeholders go into the passed list itself, or a new list if it is null, so the
     * caller's list changes. Passing the same list again would insert them a second time.
     */
    public void setCityData(List<City> cityList, List<City> hotCityList, Boolean hotCityEnabled) {
        this.cityList = cityList;
        this.hotCityList = hotCityList;
        this.hotCityEnabled = hotCityEnabled;
        inflater = LayoutInflater.from(context);
        if (cityList == null) {
            cityList = new ArrayList<>();
            this.cityList = cityList;
        }
        // Reserves indices for the header rows so list indices line up with getItemViewType:
        // without multi-select, cities start at index 2, otherwise at 1.
        if (!hotCityEnabled) {
            cityList.add(0, new City("#", "0"));
            cityList.add(1, new City("热", "1"));
        } else {
            cityList.add(0, new City("热", "1"));
        }
        int size = cityList.size();
        letterPositions = new HashMap<>();
        sectionLetters = new String[size];
        // Records only where a letter starts. If the entries from index 2 on have letters A, A, B
        // and the entry before differs, the map gets A→2 and B→4, and sectionLetters[3] stays
        // null.
        for (int i = 0; i < size; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(cityList.get(i).getPinyin());
            String previousLetter = (i >= 1) ? PinyinUtils.getFirstLetter(cityList.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterPositions.put(currentLetter, i);
                sectionLetters[i] = currentLetter;
            }
        }
    }

    public void setLocateResult(int locateState, City locatedCity) {
        this.locateState = locateState;
        this.locatedCity = locatedCity;
        notifyDataSetChanged();
    }

    /**
     * Requires an earlier setCityData, since it uses both lists and hotCityEnabled. It refills the
     * existing list objects in place instead of replacing them, then re-adds the placeholders and
     * rebuilds the index as setCityData does.
     */
    public void updateCities(List<City> cityList, List<City> hotCityList) {
        this.cityList.clear();
        this.hotCityList.clear();
        this.cityList.addAll(cityList);
        this.hotCityList.addAll(hotCityList);
        if (!hotCityEnabled) {
            this.cityList.add(0, new City("#", "0"));
            this.cityList.add(1, new City("热", "1"));
        } else {
            this.cityList.add(0, new City("热", "1"));
        }
        int size = this.cityList.size();
        letterPositions = new HashMap<>();
        sectionLetters = new String[size];
        for (int i = 0; i < size; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(this.cityList.get(i).getPinyin());
            String previousLetter = (i >= 1) ? PinyinUtils.getFirstLetter(this.cityList.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterPositions.put(currentLetter, i);
                sectionLetters[i] = currentLetter;
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the first row index for a letter, e.g. B→4 in the example above, or -1 when the
     * letter is unknown or no index exists yet.
     */
    public int getLetterPosition(String letter) {
        if (letterPositions == null || letterPositions.isEmpty()) return -1;
        Integer pos = letterPositions.get(letter);
        return pos == null ? -1 : pos;
    }

    @Override
    public int getViewTypeCount() {
        // Two types in multi-select mode (hot header, city row) and three otherwise (locate
        // header, hot header, city row); this must stay one above the largest value
        // getItemViewType returns.
        return hotCityEnabled ? 2 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (hotCityEnabled) {
            // With multi-select, position 0→0 and 5→1; without it, 0→0, 1→1 and 5→2. Keeping rows
            // on their own type means a recycled convertView for a row always carries a
            // CityViewHolder tag.
            return (position >= 1) ? 1 : position;
        } else {
            return (position >= 2) ? 2 : position;
        }
    }

    @Override
    public int getCount() {
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public City getCity(int position) {
        // Returns null only when no data was set; an index out of range throws from List.get.
        return cityList == null ? null : cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when updateCities inserts or removes entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Header cases inflate a fresh view on every bind and ignore convertView; city-row cases
        // reuse it through the holder tag.
        switch (getItemViewType(position)) {
            case 0: // 定位城市，hotCityEnabled 时为热门城市
                if (!hotCityEnabled) {
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_view_locate_city2, parent, false);
                    final TextView locatedCityView = (TextView) convertView.findViewById(R.id.tv_located_city);
                    TextView resetView = (TextView) convertView.findViewById(R.id.reset_location);
                    ImageView locateIcon = (ImageView) convertView.findViewById(R.id.iv_location);
                    // The configured color gets a '#' prefix, so it must be hex digits that
                    // Color.parseColor accepts, or parseColor throws IllegalArgumentException.
                    resetView.setTextColor(Color.parseColor("#" + CityManager.instance.getColor()));
                    locateIcon.setColorFilter(Color.parseColor("#" + CityManager.instance.getColor()));
                    // Any other state leaves the text as inflated from the layout.
                    switch (locateState) {
                        case 111: // 定位中
                            locatedCityView.setText(context.getString(R.string.wd_bigdata_cp_locating));
                            break;
                        case 666: // 定位失败
                            locatedCityView.setText(R.string.wd_bigdata_cp_located_failed);
                            break;
                        case 888: // 定位成功
                            if (locatedCity != null) {
                                locatedCityView.setText(locatedCity.getName());
                            } else {
                                locatedCityView.setText(context.getString(R.string.wd_bigdata_cp_locating));
                            }
                            break;
                    }
                    resetView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Changes only this view's text at once; a later setLocateResult is
                            // what redraws the header with the new result.
                            locateState = 111;
                            locatedCityView.setText(context.getString(R.string.wd_bigdata_cp_locating));
                            if (listener != null) {
                                listener.onLocateClick();
                            }
                        }
                    });
                    locatedCityView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only a successful locate with a city is forwarded; taps while
                            // locating or after failure do nothing.
                            if (locateState == 888 && locatedCity != null) {
                                locatedCity.setType(City.Companion.getTYPE_NEW_LOCATION());
                                listener.onCityClick(locatedCity);
                            }
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_view_hot_city, parent, false);
                    AutoMeasureGridView gridView = (AutoMeasureGridView) convertView.findViewById(R.id.gridview_hot_city);
                    View view_all = convertView.findViewById(R.id.view_all);
                    LinearLayout ll_allCity = (LinearLayout) convertView.findViewById(R.id.ll_allCity);
                    TextView nameTV = (TextView) convertView.findViewById(R.id.nameTV);
                    ImageView iv_all_check = (ImageView) convertView.findViewById(R.id.iv_all_check);
                    hotCityAdapter = new HotCityGridAdapter(gridView, context, hotCityList, hotCityEnabled);
                    gridView.setAdapter(hotCityAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (listener != null) {
                                // Below the limit a tap toggles the city. At the limit, only a
                                // checked city can be toggled, which unchecks it; tapping an
                                // unchecked one shows a toast instead.
                                if (!CityPickerActivity.isSelectionLimitReached()) {
                                    allSelected = false;
                                    hotCityList.get(position).setCheck(!hotCityList.get(position).isCheck());
                                    // Mirrors the new state onto main-list entries with the same
                                    // name, so a province shows the same check in the grid and in
                                    // the list.
                                    for (City city1 : cityList) {
                                        if (city1.getName().equals(hotCityList.get(position).getName())) {
                                            city1.setCheck(hotCityList.get(position).isCheck());
                                        }
                                    }
                                    hotCityAdapter.notifyDataSetChanged();
                                    ProvinceListAdapter.this.notifyDataSetChanged();
                                } else {
                                    if (hotCityList.get(position).isCheck()) {
                                        allSelected = false;
                                        hotCityList.get(position).setCheck(hotCityList.get(position).isCheck() ? false : true);
                                        for (City city1 : cityList) {
                                            if (city1.getName().equals(hotCityList.get(position).getName())) {
                                                city1.setCheck(hotCityList.get(position).isCheck());
                                            }
                                        }
                                        hotCityAdapter.notifyDataSetChanged();
                                        ProvinceListAdapter.this.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, "省份数量达到上限", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // The listener hears of the tapped city on every branch, including
                                // the toast branch, with its type set to TYPE_NEW_HOT.
                                City city = hotCityAdapter.getCity(position);
                                city.setType(City.Companion.getTYPE_NEW_HOT());
                                listener.onCityClick(city);

                            }
                        }
                    });
                    if (CityManager.instance.isShowHot()) {
                        view_all.setVisibility(View.VISIBLE);
                        ll_allCity.setVisibility(View.VISIBLE);
                    } else {
                        view_all.setVisibility(View.GONE);
                        ll_allCity.setVisibility(View.GONE);
                    }
                    ll_allCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Turning all-regions on clears every individual check in both lists;
                            // turning it off leaves the checks as they are. The synthetic City
                            // sent after it carries the new allSelected as its check flag, so the
                            // listener can tell selecting from deselecting.
                            allSelected = !allSelected;
                            if (allSelected) {
                                for (City city : hotCityList) {
                                    city.setCheck(false);
                                }
                                for (City city : cityList) {
                                    city.setCheck(false);
                                }
                            }
                            hotCityAdapter.notifyDataSetChanged();
                            ProvinceListAdapter.this.notifyDataSetChanged();
                            City allCity = new City();
                            allCity.setName("不限地区");
                            allCity.setType(City.Companion.getTYPE_NEW_HOT());
                            allCity.setCheck(allSelected);
                            listener.onCityClick(allCity);
                        }
                    });
                    // Styles the all-regions entry from allSelected, which is why every toggle
                    // elsewhere refreshes the whole adapter.
                    if (hotCityEnabled) {
                        if (allSelected) {
                            nameTV.setTextColor(ContextCompat.getColor(context, R.color.wd_bigdata_main_color));
                            iv_all_check.setVisibility(View.VISIBLE);
                        } else {
                            nameTV.setTextColor(ContextCompat.getColor(context, R.color.wd_bigdata_text_black));
                            iv_all_check.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 1: // 热门城市，hotCityEnabled 时为城市列表项
                if (hotCityEnabled) {
                    CityViewHolder holder;
                    // Recycles the row view; a new one gets its child views looked up once and
                    // stored as its tag.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview, parent, false);
                        holder = new CityViewHolder();
                        holder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                        holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                        holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
                        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                        convertView.setTag(holder);
                    } else {
                        holder = (CityViewHolder) convertView.getTag();
                    }
                    final City city = cityList.get(position);
                    holder.nameView.setText(city.getName());

                    // Shows the letter heading only on the first row of a letter group; at
                    // position 1 the row before is the placeholder at index 0.
                    String currentLetter = PinyinUtils.getFirstLetter(cityList.get(position).getPinyin());
                    String previousLetter = position >= 1 ? PinyinUtils.getFirstLetter(cityList.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(currentLetter);
                    } else {
                        holder.letterView.setVisibility(View.GONE);
                    }
                    // Taps do nothing when no listener is set, and then no check state changes
                    // either.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Follows the same limit rule as the grid, mirroring onto hot-list
                                // entries by name. Unlike the grid path, the listener is called
                                // only when a toggle actually happened.
                                if (!CityPickerActivity.isSelectionLimitReached()) {
                                    allSelected = false;
                                    cityList.get(position).setCheck(!cityList.get(position).isCheck());
                                    for (City hotCity : hotCityList) {
                                        if (hotCity.getName().equals(city.getName())) {
                                            hotCity.setCheck(city.isCheck());
                                        }
                                    }
                                    hotCityAdapter.notifyDataSetChanged();
                                    ProvinceListAdapter.this.notifyDataSetChanged();
                                    listener.onCityClick(city);
                                } else {
                                    if (cityList.get(position).isCheck()) {
                                        allSelected = false;
                                        cityList.get(position).setCheck(cityList.get(position).isCheck() ? false : true);
                                        for (City hotCity : hotCityList) {
                                            if (hotCity.getName().equals(city.getName())) {
                                                hotCity.setCheck(city.isCheck());
                                            }
                                        }
                                        hotCityAdapter.notifyDataSetChanged();
                                        ProvinceListAdapter.this.notifyDataSetChanged();
                                        listener.onCityClick(city);
                                    } else {
                                        Toast.makeText(context, "省份数量达到上限", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }
                        }
                    });
                    // A checked city gets the main color and a visible check mark; others revert,
                    // which matters because recycled views keep the last row's styling.
                    if (hotCityEnabled) {
                        if (city.isCheck()) {
                            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.wd_bigdata_main_color));
                            holder.checkView.setVisibility(View.VISIBLE);
                        } else {
                            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.wd_bigdata_text_black));
                            holder.checkView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Single-select hot header: grid taps forward the city at once, with no check
                    // state kept.
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_view_hot_city, parent, false);
                    AutoMeasureGridView gridView = (AutoMeasureGridView) convertView.findViewById(R.id.gridview_hot_city);
                    View view_all = convertView.findViewById(R.id.view_all);
                    LinearLayout ll_allCity = (LinearLayout) convertView.findViewById(R.id.ll_allCity);
                    hotCityAdapter = new HotCityGridAdapter(gridView, context, hotCityList, hotCityEnabled);
                    gridView.setAdapter(hotCityAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (listener != null) {
                                City city = hotCityAdapter.getCity(position);
                                city.setType(City.Companion.getTYPE_NEW_HOT());
                                listener.onCityClick(city);
                            }
                        }
                    });
                    if (CityManager.instance.isShowHot()) {
                        view_all.setVisibility(View.VISIBLE);
                        ll_allCity.setVisibility(View.VISIBLE);
                    } else {
                        view_all.setVisibility(View.GONE);
                        ll_allCity.setVisibility(View.GONE);
                    }
                    // Sends a synthetic City with a fixed name and TYPE_NEW_HOT and no check flag.
                    ll_allCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            City allCity = new City();
                            allCity.setName("不限地区");
                            allCity.setType(City.Companion.getTYPE_NEW_HOT());
                            listener.onCityClick(allCity);
                        }
                    });

                }
                break;
            // Reached only without multi-select, for positions 2 and up.
            case 2:
                CityViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
                    holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                if (position >= 1) {
                    final City city = cityList.get(position);
                    holder.nameView.setText(city.getName());

                    String currentLetter = PinyinUtils.getFirstLetter(cityList.get(position).getPinyin());
                    String previousLetter = position >= 1 ? PinyinUtils.getFirstLetter(cityList.get(position - 1).getPinyin()) : "";
                    // Same letter-heading rule as the multi-select rows.
                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(currentLetter);
                    } else {
                        holder.letterView.setVisibility(View.GONE);
                    }
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                if (hotCityEnabled) {
                                    city.setCheck(!city.isCheck());
                                    notifyDataSetChanged();
                                }
                                listener.onCityClick(city);
                            }
                        }
                    });
                    if (hotCityEnabled) {
                        if (city.isCheck()) {
                            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.wd_bigdata_main_color));
                            holder.checkView.setVisibility(View.VISIBLE);
                        } else {
                            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.wd_bigdata_text_black));
                            holder.checkView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Most handlers check for null and ignore taps while no listener is set.
     */
    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    /**
     * onCityClick receives either a list entry or the synthetic all-regions City; the hot and
     * locate paths set the City type before the call. onLocateClick is fired by the reset control.
     */
    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();
    }

    /**
     * Caches a row's child views as the convertView tag, so rebinding skips findViewById.
     */
    public static class CityViewHolder {
        TextView letterView;
        TextView nameView;
        ImageView checkView;
        LinearLayout itemLayout;
    }
}
