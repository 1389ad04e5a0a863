/*
 * Cordova plugin that lets a web page open a native vehicle brand and model picker and get the
 * chosen car back as JSON. "initialize" logs a token and succeeds at once. "show" stores the
 * callback and starts BrandActivity with request code 1001. onActivityResult later answers that
 * stored callback. Other actions go to the base class.
 */
package com.telvovan.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telvovan.component.vehicle.BrandActivity;
import com.telvovan.http.CarInfo;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarModelSelectPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("initialize".equals(action)) {
            // A missing first argument throws JSONException, which propagates out of execute to
            // Cordova.
            String token = args.getString(0);
            Log.d("cordova", "token = " + token);
            callbackContext.success();
            return true;
        } else if ("show".equals(action)) {
            // Kept in a field because the answer arrives later in onActivityResult. A second
            // "show" replaces the earlier callback.
            this.callbackContext = callbackContext;

            Intent intent = new Intent(mActivity, BrandActivity.class);
            intent.putExtra("minLevel", BrandActivity.Companion.getDefaultMinLevel());
            intent.putExtra(BrandActivity.Companion.getExtraFlagKey(), false);

            // Request code 1001 must match the checks in onActivityResult.
            cordova.startActivityForResult(this, intent, 1001);
            return true;
        } else {
            return super.execute(action, args, callbackContext);
        }
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        Log.d("cordova", "CarModelSelectPlugin : " + action);
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled pick answers with an error; an empty result sends nothing.
        if (requestCode == 1001 && resultCode != Activity.RESULT_OK) {
            callbackContext.error("用户取消");
        } else if (requestCode == 1001) {
            // A result with no "carInfo" extra leaves the page's callback unanswered.
            if (intent.getSerializableExtra("carInfo")!=null) {

                CarInfo carInfo = (CarInfo) intent.getSerializableExtra("carInfo");

                HashMap<String, String> data = new HashMap<>(  );
                // Only non-empty fields are added, so the page may receive an object with some
                // keys absent, e.g. only brandName.
                if (!TextUtils.isEmpty(carInfo.getBrandName())) {
                    data.put("brandName", carInfo.getBrandName());
                }
                if (!TextUtils.isEmpty(carInfo.getModelName())) {
                    data.put("modelName", carInfo.getModelName());
                }
                if (!TextUtils.isEmpty(carInfo.getModelDetail())) {
                    data.put("modelDetail", carInfo.getModelDetail());
                }

                JSONObject jsonObject = new JSONObject(data);

                Log.d("cordova", "jsonObject = " + jsonObject.toString());
                callbackContext.success(jsonObject);
            }
        }

    }
}
