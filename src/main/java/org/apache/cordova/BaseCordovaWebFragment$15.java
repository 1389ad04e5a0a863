package org.apache.cordova;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import java.io.File;

class BaseCordovaWebFragment$15 implements Runnable {
    String val$text;
    String val$iconPath;
    CallbackContext val$callbackContext;
    Activity val$activity;
    BaseCordovaWebFragment val$fragment;

    BaseCordovaWebFragment$15(BaseCordovaWebFragment baseCordovaWebFragment, String str, String str2, CallbackContext callbackContext, Activity activity) {
        this.val$fragment = baseCordovaWebFragment;
        this.val$text = str;
        this.val$iconPath = str2;
        this.val$callbackContext = callbackContext;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(this.val$text) || "null".equalsIgnoreCase(this.val$text)) {
            if (!TextUtils.isEmpty(this.val$iconPath) && !"null".equalsIgnoreCase(this.val$iconPath)) {
                if (this.val$iconPath.startsWith("http")) {
                    Glide.with(this.val$fragment.getActivity()).load(this.val$iconPath).asBitmap().into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object obj, GlideAnimation glideAnimation) {
                            onBitmapLoaded((Bitmap) obj, glideAnimation);
                        }

                        public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable toDrawable = BaseCordovaWebFragment$15.this.val$fragment.toDrawable(bitmap);
                            if (toDrawable == null) {
                                BaseCordovaWebFragment$15.this.val$callbackContext.error("not find file " + BaseCordovaWebFragment$15.this.val$iconPath);
                            } else {
                                BaseCordovaWebFragment$15.this.val$fragment.setTopRightItem("", toDrawable, BaseCordovaWebFragment$15.this.val$fragment.topRightClickListener);
                            }
                        }
                    });
                } else if (!StringUtils.isBase64(this.val$iconPath) || this.val$iconPath.length() <= 5) {
                    String localPathDirectory = FileStorageHelper.getHtmlFileName(this.val$activity) + File.separator;
                    Drawable loadDrawableFromFile = this.val$fragment.loadDrawableFromFile(localPathDirectory + this.val$iconPath);
                    if (loadDrawableFromFile == null) {
                        this.val$callbackContext.error("not find file " + this.val$iconPath);
                    } else {
                        this.val$fragment.setTopRightItem("", loadDrawableFromFile, this.val$fragment.topRightClickListener);
                    }
                } else {
                    Bitmap decodeBase64Bitmap = this.val$fragment.decodeBase64Bitmap(this.val$iconPath);
                    if (decodeBase64Bitmap != null) {
                        Drawable toDrawable = this.val$fragment.toDrawable(decodeBase64Bitmap);
                        if (toDrawable == null) {
                            this.val$callbackContext.error("not find file " + this.val$iconPath);
                        } else {
                            this.val$fragment.setTopRightItem("", toDrawable, this.val$fragment.topRightClickListener);
                        }
                    }
                }
            }
        } else {
            this.val$fragment.setTopRightItem(this.val$text, this.val$fragment.topRightClickListener);
        }
    }
}
