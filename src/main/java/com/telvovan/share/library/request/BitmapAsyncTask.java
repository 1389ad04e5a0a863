/*
 * Downloads one image on AsyncTask's background thread and delivers the result on the main thread.
 * A decoded Bitmap goes to onSuccess. Any failure, including a response that is not an image, goes
 * to onException with the recorded cause.
 */
package com.telvovan.share.library.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载网络图片
 */
public class BitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    public interface OnBitmapListener {
        void onSuccess(Bitmap result);

        void onException(Exception e);
    }

    private final String url;
    private final OnBitmapListener listener;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it; it stays
     * null when the download worked.
     */
    private Exception exception;

    public BitmapAsyncTask(String url, OnBitmapListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    exception = new IllegalStateException("not an image: " + url);
                }
                return bitmap;
            }
        } catch (Exception e) {
            exception = e;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onSuccess(bitmap);
        } else {
            listener.onException(exception);
        }
    }
}
