package com.telvovan.libcore.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

 final class GlideWrapper$2 extends SimpleTarget {

    GlideWrapper.GlideLoadResultListener listener;

    public GlideWrapper$2() {
        super();
    }

    @Override
    public void onResourceReady(Object obj, GlideAnimation animation) {
        // obj must be a Bitmap, or this cast throws ClassCastException.
        deliverSuccess((Bitmap) obj,animation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The base class handles the failure first; without a listener nothing else is told.
        super.onLoadFailed(e,errorDrawable);
        if(null != listener){
            listener.onLoadFailed(e);
        }
    }

    /**
     * The animation is unused; without a listener the bitmap is dropped.
     */
    public void deliverSuccess(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if(null != listener){
            listener.onLoadSuccess(resource);
        }
    }
}
