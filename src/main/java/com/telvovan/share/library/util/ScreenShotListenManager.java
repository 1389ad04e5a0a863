/*
 * Watches the internal and external image collections of the media store and reports screenshots
 * taken after listening began. On each change notification it queries the newest image. It calls
 * the listener only when that image's path contains one of the keywords, was added no more than a
 * second before startListen, and differs from the path reported last. Observers post to the main
 * looper, so queries and callbacks run on the main thread. The listener may be set before or after
 * starting.
 */
package com.telvovan.share.library.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听：媒体库新增的图片路径含截屏关键字时回调
 */
public class ScreenShotListenManager {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private long startTime;
    /**
     * Guards against reporting one screenshot twice, since both observers and repeated
     * notifications can point at the same newest row.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        // Keeps the application context so a long-lived listener does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Unregisters any earlier observers first, so calling startListen twice leaves no
        // duplicate registrations.
        stopListen();
        startTime = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    private void handleMediaChange(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, and the one-second slack covers its truncation. With
            // startTime 10,000,500 ms, an image at second 10,000 (10,000,000 ms) passes, but one
            // at second 9,999 does not.
            long dateAdded = cursor.getLong(1) * 1000;
            if (path != null && dateAdded >= startTime - 1000 && isScreenShot(path) && !path.equals(lastPath)) {
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            // media store not readable: no screenshot is reported
        }
    }

    private static boolean isScreenShot(String path) {
        // Locale.ROOT keeps the lowercase mapping independent of the device language before
        // matching the lowercase keywords.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri uri;

        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(uri);
        }
    }
}
