/*
 * Cordova plugin that opens a native city picker and returns the picked regions to the web page as
 * a JSON array. "show" reads level limits and a colour from its first argument, keeps the
 * callback, and starts CityPickerActivity with request code 1000. onActivityResult turns the first
 * one to three City entries into CityH5 (region code, name) objects and sends them through the
 * stored callback. Argument problems and exceptions in execute become error replies rather than
 * thrown exceptions.
 */
package com.telvovan.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;
import com.telvovan.http.CityH5;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CitySelectPlugin extends CordovaPlugin {
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("initialize".equals(action)) {
            try {
                // Any argument is enough here; the token is only logged.
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                } else {
                    String token = args.getString(0);
                    Log.d("cordova", "token = " + token);
                    callbackContext.success();
                }
            } catch(Exception e) {
                callbackContext.error("Exception:" + e);
            }

        } else if ("show".equals(action)) {
            try {
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                } else {
                    // Stored for onActivityResult; a later "show" overwrites it.
                    this.callbackContext = callbackContext;
                    Intent intent = new Intent(mActivity, CityPickerActivity.class);
                    // args[0] must be an object with int upLevel and downLevel and string color.
                    // upLevel becomes maxLevel and downLevel minLevel. A missing key throws, and
                    // the catch below reports it as an error.
                    intent.putExtra("maxLevel", args.getJSONObject(0).getInt("upLevel"));
                    intent.putExtra("minLevel", args.getJSONObject(0).getInt("downLevel"));
                    intent.putExtra("color", args.getJSONObject(0).getString("color"));
                    cordova.startActivityForResult(this, intent, 1000);
                }
            } catch(Exception e) {
                callbackContext.error("Exception:" + e);
            }
        } else {
            // Unknown actions return false, so Cordova knows this plugin did not handle them.
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick answers with an error; an OK result without "result" sends nothing.
        if (requestCode == 1000 && resultCode != Activity.RESULT_OK) {
            callbackContext.error("用户取消");
        } else if (requestCode == 1000) {
            if (data.getSerializableExtra("result") != null) {
                // Unchecked cast: the extra is assumed to be a serialized list of City.
                List<City> result = (ArrayList<City>) data.getSerializableExtra("result");
                List<CityH5> cityList = new ArrayList<>();
                // At most the first three entries are copied, in order, and any further ones are
                // dropped. For example, a list of 2 gives two CityH5 objects, and an empty list
                // gives "[]".
                if (result.size() > 2) {
                    City city = result.get(0);
                    City city2 = result.get(1);
                    City city3 = result.get(2);
                    CityH5 cityh5 = new CityH5(city.getRegionCode(), city.getName());
                    CityH5 city2h5 = new CityH5(city2.getRegionCode(), city2.getName());
                    CityH5 city3h5 = new CityH5(city3.getRegionCode(), city3.getName());
                    cityList.add(cityh5);
                    cityList.add(city2h5);
                    cityList.add(city3h5);

                } else if (result.size() > 1) {
                    City city = result.get(0);
                    City city2 = result.get(1);
                    CityH5 cityh5 = new CityH5(city.getRegionCode(), city.getName());
                    CityH5 city2h5 = new CityH5(city2.getRegionCode(), city2.getName());
                    cityList.add(cityh5);
                    cityList.add(city2h5);
                } else if (result.size() == 1) {
                    City city = result.get(0);
                    CityH5 cityh5 = new CityH5(city.getRegionCode(), city.getName());
                    cityList.add(cityh5);
                }
//返回结果
                String cityJson = null;
                try {
                    // Gson serializes the list and the text is reparsed into an org.json
                    // JSONArray, the type success() accepts here.
                    cityJson = new Gson().toJson(cityList);
                    JSONArray jsonArray = new JSONArray(cityJson);
                    callbackContext.success(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
