/*
 * Cordova plugin that backs several page-script actions: string storage through SpfUtils, opening
 * a URL in an external app, encrypting a value with RSAUtils, and controlling pull-to-refresh. For
 * pull-to-refresh, the WebView is expected to sit inside a SwipeRefreshLayout two parents up.
 * Every layout change is posted to that layout so it runs on the UI thread. Storage and encryption
 * run directly on the calling thread. A missing argument throws IllegalArgumentException out of
 * execute, while an empty string gets an error callback.
 */
package com.telvovan.commonplugin.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.telvovan.commonplugin.utils.RSAUtils;
import com.telvovan.commonplugin.utils.SpfUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * desc   : 沙盒存取、浏览器打开、密码加密及下拉刷新等功能
 */

public class TelvovanMainPlugin extends CordovaPlugin {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Must run before any storage action calls SpfUtils.getInstance().
        SpfUtils.init(mActivity.getApplication());
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean handled = true;
        switch (action) {
            case "saveDataToSandbox":
                saveData(args, callbackContext);
                break;
            case "getDataFromSandbox":
                getData(args, callbackContext);
                break;
            case "removeDataFromSandbox":
                removeData(args, callbackContext);
                break;
            case "openUrlInBrowser":
                // Only the count is checked here. An invalid first argument is caught inside the
                // runnable.
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                } else {
                    // Starting an activity needs the UI thread, and the result is reported from
                    // there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(args.getString(0)));
                                mActivity.startActivity(intent);
                                callbackContext.success();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callbackContext.error("Exception: invalid url");
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                // Reached when no installed app handles ACTION_VIEW for the parsed
                                // URI.
                                callbackContext.error("Exception: no app can open the url");
                            }
                        }
                    });
                }
                break;
            case "isPluginAvailable":
                // Lets page script check that this plugin is installed before calling other
                // actions.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, true));
                break;
            case "encryptpwd":
                encryptPwd(args, callbackContext);
                break;
            case "enablePullDownRefresh":
                if (checkParamVaild(args, 1, callbackContext)) {
                    CordovaArgs cordovaArgs = new CordovaArgs(args);
                    // Throws JSONException out of execute if args[0] is not a boolean.
                    final boolean enabled = cordovaArgs.getBoolean(0);
                    //WebView外面包了一个SwipeRefreshLayout来实现下拉刷新
                    runOnRefreshLayout(new Runnable() {
                        @Override
                        public void run() {
                            ((SwipeRefreshLayout) getRefreshLayout()).setEnabled(enabled);
                        }
                    }, callbackContext);
                }
                break;
            case "addPullDownRefreshEvent":
                if (checkParamVaild(args, 1, callbackContext)) {
                    CordovaArgs cordovaArgs = new CordovaArgs(args);
                    // optString gives an empty string when args[0] is missing or null. That
                    // selects the JS-callback mode below.
                    final String url = cordovaArgs.optString(0);
                    runOnRefreshLayout(new Runnable() {
                        @Override
                        public void run() {
                            final SwipeRefreshLayout layout = (SwipeRefreshLayout) getRefreshLayout();
                            // NO_RESULT with keepCallback sends nothing yet but keeps the callback
                            // open, so every later refresh can send its OK to the same JS
                            // function.
                            PluginResult progressSuccess = new PluginResult(PluginResult.Status.NO_RESULT);
                            progressSuccess.setKeepCallback(true);
                            callbackContext.sendPluginResult(progressSuccess);
                            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // There are three modes. An empty url notifies JS and leaves
                                    // reloading to it. A "javascript:" url is run in the page, for
                                    // example "javascript:reload()". Any other url just reloads
                                    // the current page and is not loaded itself.
                                    if (TextUtils.isEmpty(url)) {
                                        PluginResult success = new PluginResult(PluginResult.Status.OK);
                                        success.setKeepCallback(true);
                                        callbackContext.sendPluginResult(success);
                                    } else if (url.startsWith("javascript:")) {
                                        webView.loadUrl(url);
                                    } else {
                                        ((SystemWebView) webView.getView()).reload();
                                    }
                                    // Hides the spinner 200 ms after the pull, whether or not the
                                    // page has finished loading.
                                    layout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout.setRefreshing(false);
                                        }
                                    }, 200);
                                }
                            });
                        }
                    }, callbackContext);
                }
                break;
            case "removePullDownRefreshEvent":
                // Replaces the listener rather than clearing it, so pulling still reloads the
                // page, and the JS callback kept earlier gets no more events.
                runOnRefreshLayout(new Runnable() {
                    @Override
                    public void run() {
                        final SwipeRefreshLayout layout = (SwipeRefreshLayout) getRefreshLayout();
                        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                //恢复系统原刷新事件
                                ((SystemWebView) webView.getView()).reload();
                                layout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.setRefreshing(false);
                                    }
                                }, 200);
                            }
                        });
                    }
                }, callbackContext);
                break;
            default:
                handled = false;
        }
        // false makes Cordova report the action as unknown.
        return handled;
    }

    private View getRefreshLayout() {
        // Walks two parents up from the WebView. runOnRefreshLayout checks the result's type
        // before any cast to SwipeRefreshLayout.
        return (View) webView.getView().getParent().getParent();
    }

    private void runOnRefreshLayout(Runnable runnable, CallbackContext callbackContext) {
        View refreshView = getRefreshLayout();
        if (refreshView instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) refreshView).post(runnable);
        } else {
            callbackContext.error("SwipeRefreshLayout not found");
        }
    }

    private void saveData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Fewer than two args throws out of execute. Empty strings get an error callback instead.
        if (args.length() < 2) {
            throw new IllegalArgumentException("param must be key and value");
        }
        String key = args.getString(0);
        String value = args.getString(1);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            callbackContext.error("key or value must not null");
            return;
        }
        SpfUtils.getInstance().put(key, value);
        callbackContext.success();
    }

    private void getData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 1) {
            throw new IllegalArgumentException("param must be a key");
        }
        String key = args.getString(0);
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key must not null");
        }
        // The empty-string default means success always fires, with "" for both a missing key and
        // an empty stored value.
        String value = SpfUtils.getInstance().getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            callbackContext.success(value);
        } else {
            callbackContext.success("");
        }
    }

    private void removeData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 1) {
            throw new IllegalArgumentException("param must be a key");
        }
        String key = args.getString(0);
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key must not null");
        }
        SpfUtils.getInstance().remove(key);
        callbackContext.success();
    }

    private void encryptPwd(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 2) {
            throw new IllegalArgumentException("param must be two");
        }
        // args[0] is passed as the key and args[1] as the value to encryptByPublicKey, in that
        // order. The returned string goes back unchanged.
        String key = args.getString(0);
        String value = args.getString(1);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            callbackContext.error("key or value must not null");
        } else {
            try {
                String encrypt = RSAUtils.encryptByPublicKey(key, value);
                callbackContext.success(encrypt);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from RSAUtils becomes this fixed error message.
                callbackContext.error("encypt error");
            }
        }
    }
}
