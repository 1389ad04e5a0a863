package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class BaseCordovaWebFragment$4 implements View.OnClickListener {
    String val$url;
    CallbackContext val$callbackContext;
    Activity val$activity;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$4(BaseCordovaWebFragment baseCordovaWebFragment, String str, CallbackContext callbackContext, Activity activity) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$url = str;
        this.val$callbackContext = callbackContext;
        this.val$activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(this.val$url) || "null".equalsIgnoreCase(this.val$url)) {
            this.val$callbackContext.success();
        } else if (this.val$url.startsWith("javascript:")) {
            this.val$fragment.systemWebView.loadUrl(this.val$url);
        } else if (this.val$url.startsWith("http")) {
            this.val$fragment.systemWebView.loadUrl(this.val$url);
        } else if (this.val$url.startsWith("native")) {
            this.val$activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(BaseCordovaWebFragment$4.this.val$url));
                    if (!BaseCordovaWebFragment$4.this.val$activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                        BaseCordovaWebFragment$4.this.val$activity.startActivity(intent);
                        if (!BaseCordovaWebFragment$4.this.val$fragment.finishOnNativeOpen) {
                            BaseCordovaWebFragment$4.this.val$fragment.getActivity().finish();
                        }
                    }
                }
            });
        } else {
            this.val$callbackContext.error("not support this click");
        }
    }
}
