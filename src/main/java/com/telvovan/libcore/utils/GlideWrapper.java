/*
 * Holds two Glide SimpleTarget subclasses: one puts a loaded GlideDrawable into its ImageView and
 * requests a relayout, the other passes a loaded Bitmap or a load failure to an optional result
 * listener. Glide calls onResourceReady with an untyped object, which each target casts to the
 * type it expects.
 */
package com.telvovan.libcore.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import android.graphics.drawable.Drawable;

public class GlideWrapper {
    public static interface GlideLoadResultListener {
        void onLoadSuccess(Bitmap bmp);

        void onLoadFailed(Exception e);
    }

    static final class DrawableIntoViewTarget extends SimpleTarget{

        ImageView imageView;

        public DrawableIntoViewTarget() {
            super();

        }

        @Override
        public void onResourceReady(Object obj, GlideAnimation animation) {
            // The raw SimpleTarget hands over an Object, so this cast throws ClassCastException if
            // the request produced anything other than a GlideDrawable.
            showDrawable((GlideDrawable) obj,animation);
        }

        public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            ImageView imageView = this.imageView;
            imageView.setImageDrawable(resource);
            // requestLayout makes the view measure again, since the new drawable's size may differ
            // from the previous one.
            imageView.requestLayout();
        }
    }

    static final class BitmapListenerTarget extends SimpleTarget {

        /**
         * Optional; when null, both success and failure are dropped without notice.
         */
        GlideWrapper.GlideLoadResultListener listener;

        public BitmapListenerTarget() {
            super();
        }

        @Override
        public void onResourceReady(Object obj, GlideAnimation animation) {
            deliverSuccess((Bitmap) obj,animation);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e,errorDrawable);
            if(null != listener){
                listener.onLoadFailed(e);
            }
        }

        public void deliverSuccess(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            if(null != listener){
                listener.onLoadSuccess(resource);
            }
        }
    }
}
