/*
 * Binds a list of City items to grid cells, one name per cell; a cell's colour follows the City's
 * check flag only in multi-select mode.
 */
package com.telvovan.component.city.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telvovan.component.R;
import com.telvovan.http.City;

import java.util.List;

/**
 * The hot cities (or provinces) of the picker as grid cells; in multi-select mode a checked cell
 * takes the main colour.
 */
public class HotCityGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<City> cities;
    private final boolean multiple;

    public HotCityGridAdapter(GridView gridView, Context context, List<City> cities, boolean multiple) {
        this.context = context;
        this.cities = cities;
        this.multiple = multiple;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its City when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell is inflated against the parent without being attached, because an
            // AdapterView adds the cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.wd_bigdata_cp_item_hot_city_gridview, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
        City city = cities.get(position);
        name.setText(city.getName());
        // The colour is set on every bind because a recycled cell keeps its last colour. A change
        // to a City's check flag shows only when the grid binds that cell again.
        name.setTextColor(ContextCompat.getColor(context, multiple && city.isCheck()
                ? R.color.wd_bigdata_main_color : R.color.wd_bigdata_text_black));
        return convertView;
    }
}
