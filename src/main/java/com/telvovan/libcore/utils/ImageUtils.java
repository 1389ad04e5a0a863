/*
 * Loads a picture into an ImageView with Glide through a builder. The caller sets a URL or a
 * resource id, plus an optional corner radius and cache options, then calls load. URLs pass
 * through ServerSettings.url first. With a radius, the image is center-cropped and then drawn with
 * rounded corners by the private transformation.
 */
package com.telvovan.libcore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.telvovan.libcore.net.ServerSettings;

/**
 * 图片加载（Glide）：网址或资源图，可选圆角与缓存策略
 */
public class ImageUtils {

    public static class Builder {
        private final Context context;
        private final ImageView imageView;
        private String url;
        /**
         * Used only when url is null.
         */
        private int resourceId;
        private int cornerRadius;
        private boolean skipMemoryCache;
        /**
         * By default, the transformed result is cached on disk.
         */
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;

        public Builder(Context context, ImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        /** Radius in dp. */
        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public void load() {
            // Does nothing without a context or a view, or while the context is an activity that
            // is finishing.
            if (context == null || imageView == null
                    || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            // A url that has been set takes precedence over resourceId.
            DrawableRequestBuilder<?> request = url != null
                    ? Glide.with(context).load(ServerSettings.url(url))
                    : Glide.with(context).load(resourceId);
            request = request.skipMemoryCache(skipMemoryCache).diskCacheStrategy(diskCacheStrategy);
            if (cornerRadius > 0) {
                // CenterCrop runs before the corners are rounded, so the radius applies to the
                // cropped bitmap. The radius goes through UIUtils.dp2px because the setter takes
                // dp.
                request = request.transform(new CenterCrop(context),
                        new RoundedCorners(context, UIUtils.dp2px(context, cornerRadius)));
            }
            request.into(imageView);
        }
    }

    private static class RoundedCorners extends BitmapTransformation {
        /**
         * The radius in pixels.
         */
        private final int radius;

        RoundedCorners(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output keeps the source's size. ARGB_8888 leaves the corners transparent.
            Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader fills the rounded rectangle with the source pixels. CLAMP only matters at
            // the edges.
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide's cache key for this transformation. Including the radius keeps results with
            // different radii apart in the cache.
            return "RoundedCorners" + radius;
        }
    }
}
