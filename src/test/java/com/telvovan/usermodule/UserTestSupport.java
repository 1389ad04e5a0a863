package com.telvovan.usermodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.model.DataUtil;
import com.telvovan.usermodule.model.SignupReq;
import com.telvovan.usermodule.model.SignupRes;
import com.telvovan.usermodule.net.IUserModuleServerApi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The user module's tests run the app's screens against the stand-in server (CI starts it, its log
 * in stubs/server/target/server.log, where it writes the SMS codes and captchas it "sends").
 */
public final class UserTestSupport {
    private static final String SERVER_LOG = System.getProperty("standin.log", "stubs/server/target/server.log");
    private static final Random RANDOM = new Random();

    private UserTestSupport() {
    }

    /** A phone as a user has it: a device id, and the phone-state permission allowed. */
    public static Application device(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** Lets the network answer: runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        until(condition, 10);
    }

    /** Runs the main looper until the condition holds (that many seconds at most). */
    public static void until(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A mobile number no account has yet (the server keeps its accounts for the whole run). */
    public static String newMobile() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** The last SMS code the stand-in server sent to the number for that purpose. */
    public static String sms(String mobile, String purpose) {
        return last(Pattern.compile("SMS to " + mobile + ": (\\d{6}) \\(" + purpose + "\\)"));
    }

    /** The image captcha the stand-in server drew after that many log lines, if any. */
    public static String captchaAfter(int lines) {
        List<String> log = log();
        return last(log.subList(Math.min(lines, log.size()), log.size()), Pattern.compile("captcha for [^:]+: (\\w{4})"));
    }

    /** How many lines the stand-in server has logged. */
    public static int logLines() {
        return log().size();
    }

    private static String last(Pattern pattern) {
        return last(log(), pattern);
    }

    private static String last(List<String> lines, Pattern pattern) {
        String found = null;
        for (String line : lines) {
            Matcher m = pattern.matcher(line);
            if (m.find()) found = m.group(1);
        }
        return found;
    }

    private static List<String> log() {
        try {
            return Files.readAllLines(Paths.get(SERVER_LOG), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the number through the app's API and stores the login as registration does. */
    public static String loggedIn(String mobile, String password) {
        Application app = RuntimeEnvironment.getApplication();
        IUserModuleServerApi api = RetrofitUtils.createService(IUserModuleServerApi.class);
        api.getSignupSmsCode(mobile).toBlocking().first();
        api.verifySignupSmsCode(mobile, sms(mobile, "signup")).toBlocking().first();
        SignupRes res = api.signup(new SignupReq(RsaUtil.Companion.getPublicEncrypt(password, app), mobile, "android")).toBlocking().first().getData();
        SpfKey.setMobile(app, mobile);
        SpfKey.setToken(app, DataUtil.Companion.decryptSignuToken(res, app).getUToken());
        return mobile;
    }

    /** Opens the uri through the app's router and creates the page it started. */
    public static <T extends Activity> T open(String uri, Class<T> page) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(uri, UIRouter.getInstance().openUri(app, uri, null));
        return started(page);
    }

    /** Creates the page the app started last, which must be of that class. */
    public static <T extends Activity> T started(Class<T> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertTrue(intent.getComponent().getClassName(), page.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The route the app asked for last, if it started nothing (a host not in the build). */
    public static String nextStartedClass() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
