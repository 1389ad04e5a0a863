/*
 * Plays a script of user steps against the app under Robolectric and prints what each screen
 * shows. run reads the file line by line, and step turns each line into touches, keys, selections,
 * pushes or plugin calls on the view find resolves in the top window. settle then drains the main
 * looper and keeps an Android-like back stack: launch pushes a controller for each started
 * activity, and finishFinished destroys finishing ones and passes results down. After each step
 * print logs the page's texts, any overlay, the newest toast and, on x86-64 hosts, a PNG of the
 * screen.
 */
package com.telvovan.blackcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.libcore.net.ServerSettings;
import com.telvovan.usermodule.UserTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Starts the app as Android would and plays a file of steps (README, "Run the app"): Robolectric
 * creates the Application from the manifest, the launcher activity starts, and every activity the
 * app starts is started in turn. Not part of the test run: mvn test -Dtest=AppRunner -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class AppRunner {
    /**
     * The back stack in start order; the last controller is the top page that lookups, overlay
     * checks and printouts use. launch appends, finishFinished removes.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Request codes of activities started for a result, keyed by the started activity; an entry is
     * consumed when that activity finishes while on top.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Screenshots are taken only when the JVM reports an amd64 or x86_64 architecture.
     */
    private final boolean png = System.getProperty("os.arch", "").matches("amd64|x86_64");
    /**
     * How many toasts have been printed so far, so print reports only toasts shown since its last
     * call.
     */
    private int toasts;
    /**
     * Counter for screenshot names: the first is target/screens/1.png, then 2.png, and so on.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device has an id (the app reads it as the terminal number); Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "runner-device");
        // Started from the application context, so NEW_TASK is needed; settle finds the intent in
        // the application's started queue and launches it with no caller.
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        print("start");
        // With no steps property only the start screen is printed.
        String steps = System.getProperty("steps", "");
        for (String line : steps.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(steps))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                // At most three words: "click Log in now" gives click, Log and "in now", which
                // join puts back together.
                step(line.trim().split("\\s+", 3));
                settle();
                print(line.trim());
            }
        }
    }

    private void step(String[] w) throws Exception {
        // The first word picks the action; the lines below read the remaining words as that action
        // expects.
        switch (w[0]) {
            case "click": click(find(join(w, 1))); break;
            case "type":
                // the user taps the input, then types
                EditText field = (EditText) find(w[1]);
                // A down and an up at (0, 0) make the field handle a tap, with its focus and
                // listeners, before the text is set.
                field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
                // A line without text clears the field.
                field.setText(w.length > 2 ? w[2] : "");
                break;
            // the code the stand-in server "sent" (its log): sms <view id> <mobile> <purpose>, captcha <view id>
            case "sms":
                // The three-way split left "<mobile> <purpose>" in w[2], so it is split again
                // here.
                String[] mobilePurpose = w[2].split("\\s+");
                ((EditText) find(w[1])).setText(UserTestSupport.sms(mobilePurpose[0], mobilePurpose[1]));
                break;
            case "captcha": ((EditText) find(w[1])).setText(UserTestSupport.captchaAfter(0)); break;
            case "enter":
                TextView input = (TextView) find(w[1]);
                // Only the action bits of the IME options count; 0 means unspecified and falls
                // back to DONE.
                int action = input.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                input.onEditorAction(action != 0 ? action : EditorInfo.IME_ACTION_DONE);
                break;
            case "pull": drag((PtrFrameLayout) find(w[1]), true); break;
            case "more": drag((PtrFrameLayout) find(w[1]), false); break;
            case "select": select(find(w[1]), w[2]); break;
            case "photo": photo(Paths.get(w[1])); break;
            case "back":
                PopupWindow popup = popup();
                Dialog dialog = dialog();
                // Back goes to a pop-up first, then to a dialog, and only then to the page.
                if (popup != null) popup.dismiss(); else if (dialog != null) dialog.onBackPressed(); else {
                    // the key first (a page may take it), then the release that goes back
                    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    // The default Activity.onKeyDown starts tracking Back and returns true, so
                    // both a page that ignores the key and one that tracks it go back; a page that
                    // consumes it without tracking stays.
                    if (!top().onKeyDown(KeyEvent.KEYCODE_BACK, down) || (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
                        top().onBackPressed();
                    }
                }
                break;
            case "wait": waitFor(Double.parseDouble(w[1])); break;
            // Without an open page the application is the context the router starts from.
            case "open": UIRouter.getInstance().openUri(top() != null ? top() : RuntimeEnvironment.getApplication(), w[1], null); break;
            case "start":
                Application app = RuntimeEnvironment.getApplication();
                // The class is given by name; the next settle starts it above the current top
                // page.
                app.startActivity(new Intent(app, Class.forName(w[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            // the user allows a permission in the system's settings (the app asks, nothing prompts here)
            case "grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(w[1]); break;
            case "push": push(Files.readAllBytes(Paths.get(w[1]))); break;
            // "exec Service action [json]" gives the service, then the action and its JSON
            // arguments, which default to "[]".
            case "exec": exec(w[1], w[2].split("\\s+", 2)); break;
            default: throw new IllegalArgumentException("unknown step: " + w[0]);
        }
    }

    /** A push message arrives (Getui stand-in), its service runs, and the user taps the notification it posts. */
    @SuppressWarnings("unchecked")
    private void push(byte[] payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A copy of the notifications already posted, so only ones the push adds are tapped.
        List<Notification> before = new ArrayList<>(shadowOf(nm).getAllNotifications());
        Intent delivery = PushManager.getInstance().transmit(app, payload);
        // The service named by the returned intent runs its whole life synchronously here: create,
        // one handleIntent, destroy.
        Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(delivery.getComponent().getClassName()), delivery)
                .create().handleIntent().destroy();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!before.contains(n)) {
                System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
                // Sending the content intent records an activity start, which the settle after
                // this step launches.
                n.contentIntent.send();
            }
        }
    }

    /** The page's cordova.exec: the open container's plugin runs the action; its answers are printed. */
    private void exec(String service, String[] actionArgs) throws Exception {
        // The top page must be a Cordova web activity; its web view holds the plugin manager used
        // below.
        CordovaWebView appView = ((BaseCordovaWebActivity) top()).appView;
        // the device is on Wi-Fi (Robolectric's default network has no type name, which NetworkStatus reads)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the constructor above leaves it unset.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(top().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The callback id is "service.action", which is what each printed plugin answer shows.
        CallbackContext callback = new CallbackContext(service + "." + actionArgs[0], appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // StatusMessages is indexed by the status number, giving a readable status before
                // the message.
                System.out.println("  plugin " + getCallbackId() + ": " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
                super.sendPluginResult(result);
            }
        };
        // execute returns false for an action the plugin does not know; that answer is then sent
        // through the same callback so it gets printed.
        if (!appView.getPluginManager().getPlugin(service).execute(actionArgs[0], actionArgs.length > 1 ? actionArgs[1] : "[]", callback)) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
    }

    /** Clicks the view or its first clickable parent; a row of a list or grid is the list's item click. */
    private static void click(View view) {
        // Climbs parents until a clickable view or until the parent is no longer a View, the root.
        while (!view.isClickable() && view.getParent() instanceof View) {
            // A row of an AdapterView fires the list's item click with the row's position and id
            // instead of a plain click.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // If no ancestor is clickable, the root of the climb is clicked anyway.
        view.performClick();
    }

    /** A user's drag on a pull-to-refresh frame: down at the list's top, or up at its end to load more. */
    private void drag(PtrFrameLayout frame, boolean down) throws Exception {
        // the list (or scroll view) goes as far as it goes
        View content = ReflectionHelpers.getField(frame, "contentView");
        // A million pixels is more than any page holds, so this reaches the top when pulling and
        // the end when loading more.
        content.scrollBy(0, down ? -1000000 : 1000000);
        // Lets the scroll settle and the main looper run before the gesture.
        waitFor(0.2);
        // Pulling moves down from y 10 to 1000, 990 px; loading more moves up from 400 to -600,
        // 1000 px.
        float from = down ? 10 : 400;
        float to = down ? 1000 : -600;
        // Down, move and up at times 0, 10 and 20 ms, all at x 100, make one drag the frame
        // handles as a gesture.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, to, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Turns a wheel (number picker), a list wheel or spinner to the item, or a date picker to yyyy-MM-dd, firing its listeners. */
    private static void select(View view, String item) {
        if (view instanceof NumberPicker) {
            NumberPicker wheel = (NumberPicker) view;
            for (int value = wheel.getMinValue(); value <= wheel.getMaxValue(); value++) {
                // Labels come from the displayed values, indexed from the minimum (min 1, value 2
                // gives index 1), else from the wheel's own number format.
                String label = wheel.getDisplayedValues() != null ? wheel.getDisplayedValues()[value - wheel.getMinValue()]
                        : ReflectionHelpers.callInstanceMethod(wheel, "formatNumber", ClassParameter.from(int.class, value));
                if (item.equals(label)) {
                    // Setting the value with notify true fires the wheel's change listener as a
                    // user turn would.
                    ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
                    return;
                }
            }
        } else if (view instanceof DatePicker) {
            String[] date = item.split("-");
            ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            return;
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Items are matched by String.valueOf, so the adapter item's toString must equal
                // the text.
                if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.setSelection(i);
                    // The child index is taken relative to the first visible row; an item scrolled
                    // out of view has no child here.
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        // Reached when no item matched, or when the view is of none of the three kinds.
        throw new IllegalArgumentException("no item " + item + " on " + view);
    }

    /** A picture taken on the phone: the file lands in the folder the photo picker reads (the device's Pictures). */
    private static void photo(Path image) throws Exception {
        String setting = ServerSettings.get("picker.folder");
        // An empty picker.folder setting means the app's external Pictures folder.
        File folder = setting.isEmpty() ? RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(setting);
        folder.mkdirs();
        // The current time in front of the name keeps a photo step repeated with the same image
        // from landing on an existing file, which Files.copy refuses.
        Files.copy(image, new File(folder, System.currentTimeMillis() + "-" + image.getFileName()).toPath());
    }

    /** Lets real time pass for background threads while the main looper's clock follows; pages start as they are started. */
    private void waitFor(double seconds) throws Exception {
        // Works in 100 ms slices: 0.2 s makes 2 slices, 0.25 s makes 3, since each slice starts
        // while fewer milliseconds than asked have passed.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            Thread.sleep(100);
            // Each slice of real sleep advances the main looper's clock by the same 100 ms, then
            // starts or finishes pages the slice caused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Runs the main looper, starts what the app started and tears down what it finished. */
    private void settle() throws Exception {
        // Each round either launches one started activity or destroys one finished one; it returns
        // once a round has neither, and stops after 20 rounds.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            // every start is recorded twice (plain and for-result): take both records
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The for-result record is taken only when there is a caller and a start; a plain
            // start is recorded with request code -1.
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
        // An intent no activity of the app resolved has no component; it is printed and skipped.
        if (intent.getComponent() == null) {
            System.out.println("  (no activity of this app handles " + intent + ")");
            return;
        }
        // asSubclass fails for a class that is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The old top is paused before the new page is created and stopped after it is set up, the
        // order Android uses.
        if (caller != null) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        // setup takes the new page through create, start, resume and visible.
        controller.setup();
        // Only a caller's start with a code of 0 or more expects a result; -1 marks a plain start.
        if (caller != null && requestCode >= 0) requestCodes.put(controller.get(), requestCode);
        if (caller != null) stack.get(stack.size() - 2).stop();
    }

    /** Destroys finished activities; the one below comes back and gets the result. */
    private boolean finishFinished() {
        // Scans from the top down and handles only the first finishing activity per call; settle's
        // loop calls again for the others.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            // The finishing page goes through pause, stop and destroy before it leaves the stack.
            c.pause().stop().destroy();
            stack.remove(i);
            // Only when the top page finished does the one below come back; a finishing page lower
            // down is destroyed without any result.
            if (wasTop && !stack.isEmpty()) {
                Integer requestCode = requestCodes.remove(c.get());
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode != null) {
                    ShadowActivity finished = shadowOf(c.get());
                    // The finished page's result code and intent are delivered to the page below
                    // under the recorded request code.
                    shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                below.restart().resume();
            }
            return true;
        }
        return false;
    }

    private Activity top() {
        // Null while no activity has been launched.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** A view of the top window by id name (the app's, else Android's), else the first visible one showing the text. */
    private View find(String key) {
        View root = window();
        // The key is first an id name of the app, then of Android's own resources; 0 means no such
        // id.
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = root.getResources().getIdentifier(key, "id", "android");
        View view = id != 0 ? root.findViewById(id) : null;
        // With no such id, or no view with it in this window, the key is matched as visible text
        // instead.
        if (view == null) view = byText(root, key);
        if (view == null) throw new IllegalArgumentException("no view " + key + " on " + top());
        return view;
    }

    private View byText(View v, String text) {
        // Hidden subtrees are skipped, so only text the user can see matches.
        if (!v.isShown()) return null;
        // Matches the whole text exactly; the search is depth-first and the first match wins.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The top window: a showing pop-up, else a dialog of the top page, else the top activity. */
    private View window() {
        // With no pop-up or dialog on top, steps act on the top activity's window.
        return overlay() != null ? overlay() : top().getWindow().getDecorView();
    }

    private View overlay() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        // A pop-up wins over a dialog, matching the order the back step uses.
        return popup != null ? popup.getContentView().getRootView() : dialog != null ? dialog.getWindow().getDecorView() : null;
    }

    private PopupWindow popup() {
        // Only the most recently shown pop-up is considered; it counts while showing and owned by
        // the top page.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && onTop(popup.getContentView().getContext()) ? popup : null;
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog back, so the newest one of the top page is
        // used.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) return shown.get(i);
        }
        return null;
    }

    /** A window of the top page shows; a page below or closing hides its pop-ups and dialogs (a closed page's loading dialog stays "showing" here). */
    private boolean onTop(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        // Contexts that unwrap to no activity count as on top; an activity's windows count only if
        // it is the top page and neither finishing nor destroyed.
        return !(context instanceof Activity) || context == top() && !top().isFinishing() && !top().isDestroyed();
    }

    private void print(String step) throws Exception {
        // Each record starts with the step and the class of the page now on top.
        System.out.println("== " + step + " -> " + (top() == null ? "(no activity)" : top().getClass().getName()));
        if (top() == null) return;
        List<String> texts = new ArrayList<>();
        texts(top().getWindow().getDecorView(), texts);
        System.out.println("  texts: " + texts);
        // The overlay is labelled popup when a pop-up is showing, else dialog.
        if (overlay() != null) {
            List<String> overlayTexts = new ArrayList<>();
            texts(overlay(), overlayTexts);
            System.out.println((popup() != null ? "  popup: " : "  dialog: ") + overlayTexts);
        }
        // If several toasts appeared since the last step, only the latest one's text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (png) {
            View root = window();
            // A window that has not been laid out has zero size and is not drawn.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Pictures are numbered across the whole run, one per printed step.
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
        // Hidden views and everything under them are left out.
        if (!v.isShown()) return;
        // Empty texts are skipped; the order is the depth-first order of the views.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String join(String[] w, int from) {
        StringBuilder sb = new StringBuilder();
        // Puts words back with single spaces: words Log and "in now" from 1 give "Log in now".
        for (int i = from; i < w.length; i++) sb.append(i > from ? " " : "").append(w[i]);
        return sb.toString();
    }
}
