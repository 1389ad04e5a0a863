/*
 * Runs the city and car model selection plugins of a Cordova page. Each show action starts a
 * picker activity for a result, and the test feeds back a chosen result through Robolectric. The
 * plugin then answers the page with JSON built from that result, so the answer list is read only
 * after the result is delivered.
 */
package com.telvovan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.component.vehicle.BrandActivity;
import com.telvovan.http.CarInfo;
import com.telvovan.http.City;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPluginsTest {

    /**
     * Uses the code as both the city code and the region code, so the value checked later is that
     * same code.
     */
    private static City city(String code, String name) {
        City city = new City(code, name);
        city.setRegionCode(code);
        return city;
    }

    @Test
    public void citySelectOpensThePickerAndAnswersTheRegions() throws Exception {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // initialize takes one string argument and must answer OK before show is called.
        assertEquals("[OK \"OK\"]", CordovaPage.exec(page, "CitySelectPlugin", "initialize", "[\"token-1\"]").toString());
        List<String> answers = CordovaPage.exec(page, "CitySelectPlugin", "show", "[{\"upLevel\":1,\"downLevel\":3,\"color\":\"C8A063\"}]");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for a result with request code 1000.
        assertEquals(1000, picker.requestCode);

        // Three entries, one per level from 1 to 3 as requested in show.
        ArrayList<City> picked = new ArrayList<>(Arrays.asList(city("310000", "上海"), city("310100", "上海市"), city("310115", "浦东新区")));
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        // After its three-character status prefix, the answer is an array with one label and value
        // object per picked city, in the order picked.
        JSONArray regions = new JSONArray(answers.get(0).substring(3));
        assertEquals(3, regions.length());
        assertEquals("浦东新区", regions.getJSONObject(2).getString("label"));
        assertEquals("310115", regions.getJSONObject(2).getString("value"));
    }

    @Test
    public void carModelSelectFromConfigXmlOpensTheBrandPickerAndAnswersTheCar() throws Exception {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        List<String> answers = CordovaPage.exec(page, "CarModelSelectPlugin", "show", "[]");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BrandActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The default of true in the read makes this check fail if the extra is missing, not only
        // if it is true.
        assertFalse(picker.intent.getBooleanExtra(BrandActivity.Companion.getExtraFlagKey(), true));

        CarInfo car = new CarInfo("奥迪", "A4L", "", "2020款 40 TFSI", "2020");
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("carInfo", car));
        // The car answer carries the picked car's fields under names such as brandName and
        // modelDetail.
        JSONObject answer = new JSONObject(answers.get(0).substring(3));
        assertEquals("奥迪", answer.getString("brandName"));
        assertEquals("2020款 40 TFSI", answer.getString("modelDetail"));
    }
}
