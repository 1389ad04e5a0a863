/*
 * Exposes one Cordova action, currentLocation, which asks for fine-location permission and then
 * answers the JavaScript callback with one location fix as JSON. initialize must run first,
 * because it creates the permission helper and the subscription set. execute adds each permission
 * subscription to that set, and onDestroy unsubscribes them. On denial the action returns an error
 * and, unless the caller passed silent as true, shows a dialog that opens the app's system
 * settings page.
 */
package com.telvovan.locationmodule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MapPlugin extends CordovaPlugin {

    private RxPermissions permissions;
    private CompositeSubscription subscriptions;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        subscriptions = new CompositeSubscription();
        permissions = new RxPermissions(mActivity);
    }

    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) throws JSONException {
        if ("currentLocation".equals(action)) {
            CordovaArgs args = new CordovaArgs(rawArgs);
            // A missing or null first argument means not silent. Otherwise that object must hold a
            // boolean silent key, or getBoolean throws a JSONException out of execute.
            boolean silent = args.isNull(0) ? false : args.getJSONObject(0).getBoolean("silent");

            Subscription subscription = permissions.request("android.permission.ACCESS_FINE_LOCATION").subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    // The raw Observer receives the grant result as Object, so it is cast back to
                    // Boolean here.
                    handlePermissionResult((Boolean) o);
                }


                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failure in the permission stream goes to the JavaScript error callback
                    // with the exception message.
                    callbackContext.error(e.getMessage());
                }

                public void handlePermissionResult(Boolean granted) {
                    if (granted.booleanValue()) {
                        // take(1) ends the stream after the first fix, so the callback gets at
                        // most one success. The request is subscribed on the io scheduler and its
                        // result is handled on the main thread.
                        new LocationRequester<AMapLocation>().locate().take(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(location -> {
                            Map<String, String> data = new HashMap<>();
                            data.put("longitude", String.valueOf(location.getLongitude()));
                            data.put("latitude", String.valueOf(location.getLatitude()));
                            data.put("province", location.getProvince());
                            data.put("city", location.getCity());
                            data.put("district", location.getDistrict());
                            // The address key carries the POI name, while fulladdress carries the
                            // full formatted address. Coordinates are sent as strings.
                            data.put("address", location.getPoiName());
                            data.put("fulladdress", location.getAddress());
                            callbackContext.success(new JSONObject(data));
                        });
                    } else {
                        // The error is sent before the dialog, so the callback is answered whether
                        // or not the dialog appears.
                        callbackContext.error("no location permision");
                        if (!silent) {
                            showPermissionDialog(mActivity, "定位");
                        }
                    }
                }
            });
            // Kept so that onDestroy can cancel a permission request that is still pending.
            subscriptions.add(subscription);

            // Returning true tells Cordova that the action was recognised; the result arrives
            // later through callbackContext.
            return true;
        }
        // Any other action name is reported to Cordova as unhandled.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initialize has run.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 显示权限提示弹框
     */
    public static void showPermissionDialog(Context context, String permissionName) {
        // %1$s inserts the permission name into the prompt, for example 定位 as passed by execute.
        String message = String.format(
                "当前应用缺少%1$s权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限，以便我们对您提交的申请更快完成审核。", permissionName);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings, chosen by a package: URI built
                // from the given context.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
