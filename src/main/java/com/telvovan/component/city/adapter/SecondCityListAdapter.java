/*
 * Shows one City name per row from a list supplied at construction and forwards a tap on that name
 * to OnCityClickListener. Taps are ignored until setOnCityClickListener is called.
 */
package com.telvovan.component.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvovan.component.R;
import com.telvovan.http.City;

import java.util.ArrayList;
import java.util.List;

public class SecondCityListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<City> cityList = new ArrayList<>();
    private Context context;

    private OnCityClickListener listener;

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    /**
     * Keeps the caller's list object rather than a copy, so changes to it show up after
     * notifyDataSetChanged; it must be non-null because getCount calls size on it.
     */
    public SecondCityListAdapter(Context ctx, List<City> cities) {
        context = ctx;
        cityList = cities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    public City getCity(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and never reuses convertView. Only the name text
        // handles clicks, not the whole row.
        View convertView2 = inflater.inflate(R.layout.wd_bigdata_cp_item_city_listview2, parent, false);
        TextView tv_item_city_listview_name = (TextView) convertView2.findViewById(R.id.tv_item_city_listview_name);
        final City city = cityList.get(position);
        tv_item_city_listview_name.setText(city.getName());


        tv_item_city_listview_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCityClick(city);
                }
            }
        });
        return convertView2;
    }


    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(City city);
    }

}
