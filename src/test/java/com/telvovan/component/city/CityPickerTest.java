/*
 * Exercises the province/city picker as a caller and a user would. Most tests build
 * CityPickerActivity from an intent carrying level extras and wait with loaded() for the list to
 * fill. They then tap rows and read the List<City> the picker puts under "result" in its result
 * intent. Other paths cover the child dialog listing a province's cities, the locate row filled
 * from a device location, and the search screen started for a result, along with the history it
 * saves. The last test calls DBManager's save and lookups directly, without opening the picker.
 */
package com.telvovan.component.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.blackcard.Await;
import com.telvovan.blackcard.plugin.BlackcardPluginsTest;
import com.telvovan.component.R;
import com.telvovan.component.city.db.DBManager;
import com.telvovan.component.city.dialog.CityChildDialog;
import com.telvovan.http.City;
import com.telvovan.view.NavigationSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The province/city picker: the callers' level keys, its search with history, and the city cache it keeps. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    /**
     * More than two children means at least one row past the locate row (child 0) and the hot-city
     * grid (child 1) has been drawn.
     */
    private static ListView loaded(CityPickerActivity picker) {
        ListView list = picker.findViewById(R.id.listview_all_city);
        Await.until(() -> list.getChildCount() > 2);
        return list;
    }

    @Test
    public void callersLevelKeysPickAProvinceAndShowTheirLocatedCity() {
        // Both level keys get the province level, and KEY_LOCATE_CITY supplies the name for the
        // locate row. The result below is a single province.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityPickerActivity.class)
                .putExtra(CityPickerActivity.KEY_SHOW_LEVEL, City.Companion.getLEVEL_PROVINCE())
                .putExtra(CityPickerActivity.KEY_SELECT_LEVEL, City.Companion.getLEVEL_PROVINCE())
                .putExtra(CityPickerActivity.KEY_LOCATE_CITY, "北京");
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        ListView list = loaded(picker);
        // With province level, the title shows the province-selection title.
        assertEquals("省份选择", ((TextView) picker.findViewById(R.id.titleTV)).getText().toString());
        // The extra passed "北京", but the locate row shows "北京市".
        assertEquals("北京市", ((TextView) list.getChildAt(0).findViewById(R.id.tv_located_city)).getText().toString());
        GridView hot = list.getChildAt(1).findViewById(R.id.gridview_hot_city);
        // Clicks the second entry of the hot grid (position 1). The result is a list of exactly
        // one City, whose level is the new-province type.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        List<City> result = (List<City>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals(1, result.size());
        assertEquals(City.Companion.getTYPE_NEW_PROVINCE(), result.get(0).getLevel());
    }

    /** Taps the row showing the text, as a user does. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the given text, ignoring case, and
        // the first match in tree order is taken. A text with no match throws here.
        View row = found.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void aProvinceOpensItsCitiesAndTheCityPickedIsReturned() {
        // With both max and min at city level, a province tap leads on to that province's cities
        // instead of returning.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityPickerActivity.class)
                .putExtra(CityPickerActivity.KEY_MAX_LEVEL, City.Companion.getLEVEL_CITY())
                .putExtra(CityPickerActivity.KEY_MIN_LEVEL, City.Companion.getLEVEL_CITY());
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        tap(loaded(picker), "广东省");
        // The dialog is picked out by type from all dialogs shown so far, rather than by taking
        // the latest one.
        Dialog child = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CityChildDialog).findFirst().get();
        ListView cities = child.findViewById(R.id.listview_all_city);
        Await.until(() -> cities.getChildCount() > 0);
        tap(cities, "深圳市");
        List<City> result = (List<City>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        // The result lists the province first, then the chosen city.
        assertEquals(Arrays.asList("广东省", "深圳市"), Arrays.asList(result.get(0).getName(), result.get(1).getName()));
    }

    /** The locate row's text (the row is drawn anew on each change). */
    private static String located(ListView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_located_city)).getText().toString();
    }

    @Test
    public void theLocateRowShowsTheDevicesCityLocatesAgainAndPicksIt() {
        // Coarse location is granted before setup, so the picker can locate when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityPickerActivity.class)
                .putExtra(CityPickerActivity.KEY_MAX_LEVEL, City.Companion.getLEVEL_CITY())
                .putExtra(CityPickerActivity.KEY_MIN_LEVEL, City.Companion.getLEVEL_CITY());
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        ListView list = loaded(picker);
        BlackcardPluginsTest.noDeviceFix();
        Await.until(() -> "杭州市".equals(located(list)));
        // The reset button switches the row straight back to the locating text, before a new
        // location arrives.
        list.getChildAt(0).findViewById(R.id.reset_location).performClick();
        assertEquals(picker.getString(R.string.wd_bigdata_cp_locating), located(list));
        BlackcardPluginsTest.noDeviceFix();
        Await.until(() -> "杭州市".equals(located(list)));
        // Tapping the located city returns it with its province ahead of it.
        list.getChildAt(0).findViewById(R.id.tv_located_city).performClick();
        List<City> result = (List<City>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals(Arrays.asList("浙江省", "杭州市"), Arrays.asList(result.get(0).getName(), result.get(1).getName()));
    }

    @Test
    public void searchFindsRegionsKeepsTheHistoryAndReturnsThePick() {
        // This test uses the KEY_END_LEVEL and KEY_START_LEVEL extras at city level instead of the
        // max and min keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityPickerActivity.class)
                .putExtra(CityPickerActivity.KEY_END_LEVEL, City.Companion.getLEVEL_CITY())
                .putExtra(CityPickerActivity.KEY_START_LEVEL, City.Companion.getLEVEL_CITY());
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        loaded(picker);
        // nextIV starts the search screen for a result. Robolectric only records that intent, so
        // the search activity is built from it by hand.
        picker.findViewById(R.id.nextIV).performClick();
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, open).setup().get();
        NavigationSearchView bar = search.findViewById(R.id.navigationView);
        bar.getSearchView().setText("hang");
        search.findViewById(R.id.searchTV).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // Two children means one level title followed by a single hit.
        Await.until(() -> results.getChildCount() == 2);
        // the hits come grouped under a title per level: "市", then the city
        assertEquals("市", ((TextView) results.getChildAt(0)).getText().toString());
        // The searched text is saved in the default shared preferences as search history.
        assertEquals("hang", PreferenceManager.getDefaultSharedPreferences(search).getString("SEARCH_HISTROY_CITY", ""));
        results.getChildAt(1).performClick();
        City hangzhou = (City) shadowOf(search).getResultIntent().getSerializableExtra("data");
        // The search result is handed back to the picker by hand. The picker then sets its own
        // result with the found city's province ahead of the city.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        List<City> result = (List<City>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals(Arrays.asList("浙江省", hangzhou.getName()), Arrays.asList(result.get(0).getName(), result.get(1).getName()));
    }

    @Test
    public void cityCacheLookups() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        City province = new City("330000", "浙江省");
        province.setLevel("province");
        City city = new City("330100", "杭州市");
        city.setLevel("city");
        city.setParentId("330000");
        // Every city is given a pinyin before saving, and any city without a parent gets "0" as
        // its parent id.
        for (City c : Arrays.asList(province, city)) {
            c.setPinyin("x");
            if (c.getParentId() == null) c.setParentId("0");
        }
        assertTrue(db.saveCities(Arrays.asList(province, city)));
        assertEquals("浙江省", db.queryCityById(city.getParentId()).getName());
        // A null id gives null rather than an exception.
        assertNull(db.queryCityById(null));
        // by name either way round, cities only
        assertEquals("330100", db.searchCity("杭州").getId());
        assertEquals("330100", db.searchCity("浙江省杭州市西湖区").getId());
        // "浙江" matches only the province, and only cities are searched, so it gives null. An empty
        // string also gives null.
        assertNull(db.searchCity("浙江"));
        assertNull(db.searchCity(""));
    }
}
