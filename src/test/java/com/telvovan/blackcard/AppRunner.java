package com.telvovan.blackcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.luojilab.component.componentlib.router.ui.UIRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android would and plays a file of steps (README, "Run the app"): Robolectric
 * creates the Application from the manifest, the launcher activity starts, and every activity the
 * app starts is started in turn. Not part of the test run: mvn test -Dtest=AppRunner -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class AppRunner {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final boolean png = System.getProperty("os.arch", "").matches("amd64|x86_64");
    private int toasts;
    private int screen;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device has an id (the app reads it as the terminal number); Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "runner-device");
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        print("start");
        String steps = System.getProperty("steps", "");
        for (String line : steps.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(steps))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                step(line.trim().split("\\s+", 3));
                settle();
                print(line.trim());
            }
        }
    }

    private void step(String[] w) throws Exception {
        switch (w[0]) {
            case "click": find(join(w, 1)).performClick(); break;
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else {
                    // the key first (a page may take it), then the release that goes back
                    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    if (!top().onKeyDown(KeyEvent.KEYCODE_BACK, down) || (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
                        top().onBackPressed();
                    }
                }
                break;
            case "wait": waitFor(Double.parseDouble(w[1])); break;
            case "open": UIRouter.getInstance().openUri(top() != null ? top() : RuntimeEnvironment.getApplication(), w[1], null); break;
            case "start":
                Application app = RuntimeEnvironment.getApplication();
                app.startActivity(new Intent(app, Class.forName(w[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            // the user allows a permission in the system's settings (the app asks, nothing prompts here)
            case "grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(w[1]); break;
            case "push": push(Files.readAllBytes(Paths.get(w[1]))); break;
            case "exec": exec(w[1], w[2].split("\\s+", 2)); break;
            default: throw new IllegalArgumentException("unknown step: " + w[0]);
        }
    }

    /** A push message arrives (Getui stand-in), its service runs, and the user taps the notification it posts. */
    @SuppressWarnings("unchecked")
    private void push(byte[] payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = new ArrayList<>(shadowOf(nm).getAllNotifications());
        Intent delivery = PushManager.getInstance().transmit(app, payload);
        Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(delivery.getComponent().getClassName()), delivery)
                .create().handleIntent().destroy();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!before.contains(n)) {
                System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
                n.contentIntent.send();
            }
        }
    }

    /** The page's cordova.exec: the open container's plugin runs the action; its answers are printed. */
    private void exec(String service, String[] actionArgs) throws Exception {
        CordovaWebView appView = ((BaseCordovaWebActivity) top()).appView;
        // the device is on Wi-Fi (Robolectric's default network has no type name, which NetworkStatus reads)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(top().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        CallbackContext callback = new CallbackContext(service + "." + actionArgs[0], appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                System.out.println("  plugin " + getCallbackId() + ": " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
                super.sendPluginResult(result);
            }
        };
        if (!appView.getPluginManager().getPlugin(service).execute(actionArgs[0], actionArgs.length > 1 ? actionArgs[1] : "[]", callback)) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
    }

    /** Lets real time pass for background threads while the main looper's clock follows. */
    private void waitFor(double seconds) throws InterruptedException {
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper, starts what the app started and tears down what it finished. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            // every start is recorded twice (plain and for-result): take both records
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult next = intent == null || top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (intent != null) {
                launch(intent, top, next != null ? next.requestCode : -1);
                if (top == null && top() != null) shadowOf(top()).getNextStartedActivityForResult();
            } else if (!finishFinished()) {
                return;
            }
        }
    }

    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("  (no activity of this app handles " + intent + ")");
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (caller != null) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        if (caller != null && requestCode >= 0) requestCodes.put(controller.get(), requestCode);
        if (caller != null) stack.get(stack.size() - 2).stop();
    }

    /** Destroys finished activities; the one below comes back and gets the result. */
    private boolean finishFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            c.pause().stop().destroy();
            stack.remove(i);
            if (wasTop && !stack.isEmpty()) {
                Integer requestCode = requestCodes.remove(c.get());
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode != null) {
                    ShadowActivity finished = shadowOf(c.get());
                    shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                below.restart().resume();
            }
            return true;
        }
        return false;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** A view of the top window by id name, else the first visible one showing the text. */
    private View find(String key) {
        View root = window();
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id != 0 ? root.findViewById(id) : null;
        if (view == null) view = byText(root, key);
        if (view == null) throw new IllegalArgumentException("no view " + key + " on " + top());
        while (!view.isClickable() && view.getParent() instanceof View && !(view instanceof EditText)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private View byText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void print(String step) throws Exception {
        System.out.println("== " + step + " -> " + (top() == null ? "(no activity)" : top().getClass().getName()));
        if (top() == null) return;
        List<String> texts = new ArrayList<>();
        texts(top().getWindow().getDecorView(), texts);
        System.out.println("  texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("  dialog: " + dialogTexts);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (png) {
            View root = window();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File out = new File("target/screens/" + (++screen) + ".png");
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("  screen: " + out);
            }
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String join(String[] w, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < w.length; i++) sb.append(i > from ? " " : "").append(w[i]);
        return sb.toString();
    }
}
