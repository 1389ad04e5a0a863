/*
 * onCreate adds a text view over other apps when the overlay permission allows it, starts a
 * Choreographer callback that counts frames, and schedules sampler every five seconds on the main
 * thread. Each sampler run turns the frame count into frames per second and resets it, then hands
 * the CPU and memory reading and the upload to a single worker thread, which posts the new text
 * back to the main thread. onDestroy stops both loops and removes the view if it was added.
 */
package com.zalbelor.skymonitoring.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalbelor.skymonitoring.R;
import com.zalbelor.skymonitoring.model.DeviceAppInfoEvent;
import com.zalbelor.skymonitoring.utils.AndroidMonitor;
import com.zalbelor.skymonitoring.utils.FpsMonitor;
import com.zalbelor.skymonitoring.utils.UploadUtil;

import java.util.concurrent.Executor;

/**
 * The monitor's float window over the app: every few seconds it samples CPU, memory and frames per
 * second, shows them and uploads the sample. A tap opens the monitor settings, a long press the
 * bug report.
 */
public class FloatWindowService extends Service {
    /**
     * Milliseconds between samples, and also the divisor that turns the frame count into frames
     * per second.
     */
    private static final long SAMPLE_PERIOD = 5000;

    /**
     * Main-thread handler: sampler runs and text updates are posted here, so frames and floatView
     * are only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private TextView floatView;
    /**
     * Frames drawn since the last sample.
     */
    private int frames;

    private final Choreographer.FrameCallback frameCounter = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Re-posts itself for the next frame, so every frame is counted until onDestroy
            // removes the callback.
            frames++;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    /** CPU sampling takes a second: it runs here, off the main thread. */
    private final Executor sampling = FpsMonitor.createSingleThreadExecutor("Sampler");

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            // 300 frames in 5000 ms gives 300 * 1000 / 5000 = 60; the long division truncates, so
            // 299 frames gives 59.
            final String fps = String.valueOf(frames * 1000 / SAMPLE_PERIOD);
            // Reset right after reading so the next window counts from zero.
            frames = 0;
            sampling.execute(new Runnable() {
                @Override
                public void run() {
                    final String cpu = AndroidMonitor.getCpuUsage();
                    final String memory = AndroidMonitor.getMemoryUsage();
                    // The three warning-page fields are sent empty.
                    UploadUtil.uploadDeviceAppInfo(new DeviceAppInfoEvent(cpu, fps, memory, "", "", ""));
                    // Views may only be changed on the main thread, so the text goes back through
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            floatView.setText("FPS " + fps + "\nCPU " + cpu + "%\nMEM " + memory + "%");
                        }
                    });
                }
            });
            // Rescheduled at once rather than after the worker finishes, so samples stay five
            // seconds apart even when reading CPU is slow; the single worker runs them in order.
            handler.postDelayed(this, SAMPLE_PERIOD);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so there is no binding interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new TextView(this);
        floatView.setBackgroundResource(R.color.monitor_float_background);
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setPadding(12, 8, 12, 8);
        // the window over other apps needs the user's "draw over other apps" permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            // TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before it; FLAG_NOT_FOCUSABLE
            // lets key input reach the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            windowManager.addView(floatView, params);
        }
        // Frame counting starts with the first frame after onCreate.
        Choreographer.getInstance().postFrameCallback(frameCounter);
        handler.postDelayed(sampler, SAMPLE_PERIOD);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sampler);
        Choreographer.getInstance().removeFrameCallback(frameCounter);
        // getParent is null when the permission check skipped addView, and removeView on a view
        // never added throws.
        if (floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
        super.onDestroy();
    }
}
