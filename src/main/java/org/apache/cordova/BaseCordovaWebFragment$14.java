package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class BaseCordovaWebFragment$14 implements BaseCordovaWebFragment.OnTopRightClickListener {
    String val$url;
    CallbackContext val$callbackContext;
    Activity val$activity;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$14(BaseCordovaWebFragment baseCordovaWebFragment, String str, CallbackContext callbackContext, Activity activity) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$url = str;
        this.val$callbackContext = callbackContext;
        this.val$activity = activity;
    }

    @Override
    public void onClick() {
        if (TextUtils.isEmpty(this.val$url)) {
            this.val$callbackContext.success();
        } else if (this.val$url.startsWith("javascript:")) {
            this.val$fragment.systemWebView.loadUrl(this.val$url);
        } else if (this.val$url.startsWith("http")) {
            this.val$fragment.systemWebView.loadUrl(this.val$url);
        } else if (this.val$url.startsWith("native")) {
            this.val$activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(BaseCordovaWebFragment$14.this.val$url));
                    if (!BaseCordovaWebFragment$14.this.val$activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                        BaseCordovaWebFragment$14.this.val$activity.startActivity(intent);
                        if (!BaseCordovaWebFragment$14.this.val$fragment.finishOnNativeOpen) {
                            BaseCordovaWebFragment$14.this.val$activity.finish();
                        }
                    }
                }
            });
        } else {
            this.val$callbackContext.error("not support this click");
        }
    }
}
