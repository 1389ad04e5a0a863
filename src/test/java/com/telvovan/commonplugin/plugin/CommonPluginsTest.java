/*
 * Drives the web page's Cordova plugins through CordovaPage.exec and checks the answers handed
 * back to the page, which print as a status plus a value, such as OK "..." or Error "...". Each
 * test opens its own page with page(). Covered are clipboard copy and paste, the sandbox key-value
 * store, opening a URL in the system browser, RSA password encryption, pull-down refresh hooks,
 * and the user plugin's login state, header and logout. The login test writes to shared
 * preferences, so it sets the login flag back to false when it finishes.
 */
package com.telvovan.commonplugin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;

import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.commonplugin.UserManagerKey;
import com.telvovan.commonplugin.utils.SpfUtils;
import com.telvovan.libcore.utils.preferences.SpfKey;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CommonPluginsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens a new Cordova page on a fixed test URL with a null second argument and returns the
     * activity from get().
     */
    private CordovaWebActivity page() {
        return CordovaPage.open("https://h5.member.example/a.html", null).get();
    }

    @Test
    public void pasteboardCopiesAndPastesText() throws Exception {
        CordovaWebActivity page = page();
        // nothing copied yet
        assertEquals("[No result \"No result\"]", CordovaPage.exec(page, "PasteboardPlugin", "pasteString", "[]").toString());
        // copyString echoes the copied text in its OK answer, and the paste that follows returns
        // the same text.
        assertEquals("[OK \"券码 A1\"]", CordovaPage.exec(page, "PasteboardPlugin", "copyString", "[\"券码 A1\"]").toString());
        assertEquals("[OK \"券码 A1\"]", CordovaPage.exec(page, "PasteboardPlugin", "pasteString", "[]").toString());
    }

    @Test
    public void sandboxKeepsTheValuesOfThePagesUntilRemoved() throws Exception {
        CordovaWebActivity page = page();
        assertEquals("[OK \"OK\"]", CordovaPage.exec(page, "TelvovanMainPlugin", "saveDataToSandbox", "[\"cart\",\"3\"]").toString());
        // The read runs on a second, newly opened page, so a stored value outlives the page that
        // saved it.
        assertEquals("[OK \"3\"]", CordovaPage.exec(page(), "TelvovanMainPlugin", "getDataFromSandbox", "[\"cart\"]").toString());
        // An empty value counts as missing: the save answers with an Error and does not store
        // anything.
        assertEquals("[Error \"key or value must not null\"]", CordovaPage.exec(page, "TelvovanMainPlugin", "saveDataToSandbox", "[\"cart\",\"\"]").toString());
        CordovaPage.exec(page, "TelvovanMainPlugin", "removeDataFromSandbox", "[\"cart\"]");
        // After removal the key reads back as an empty string under OK, not as an error.
        assertEquals("[OK \"\"]", CordovaPage.exec(page, "TelvovanMainPlugin", "getDataFromSandbox", "[\"cart\"]").toString());
        assertEquals("[OK true]", CordovaPage.exec(page, "TelvovanMainPlugin", "isPluginAvailable", "[]").toString());
    }

    @Test
    public void openUrlInBrowserHandsTheUrlToTheSystem() throws Exception {
        CordovaWebActivity page = page();
        CordovaPage.exec(page, "TelvovanMainPlugin", "openUrlInBrowser", "[\"https://www.example.org/a\"]");
        // The plugin starts an ACTION_VIEW intent with the URL as its data, which Robolectric
        // records instead of launching.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.org/a", view.getDataString());
    }

    @Test
    public void encryptPwdEncryptsWithThePagesPublicKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key goes to the plugin as unwrapped Base64 of its X.509 encoding, the format
        // getEncoded gives for an RSA public key.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String answer = CordovaPage.exec(page(), "TelvovanMainPlugin", "encryptpwd",
                new JSONArray().put(publicKey).put("pass1234").toString()).get(0);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The answer prints as a status followed by a JSON value. substring(3) drops the leading
        // "OK ", and wrapping the rest in brackets lets JSONArray unquote it: OK "abc" becomes
        // ["abc"], then abc.
        String encrypted = new JSONArray("[" + answer.substring(3) + "]").getString(0);
        // Only the matching private key with PKCS#1 padding can give back "pass1234", which proves
        // the plugin encrypted with the key the page passed.
        assertEquals("pass1234", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void pullDownRefreshIsSwitchedOnCallsThePageAndIsRemoved() throws Exception {
        CordovaWebActivity page = page();
        SwipeRefreshLayout refresh = page.findViewById(R.id.sr);
        CordovaPage.exec(page, "TelvovanMainPlugin", "enablePullDownRefresh", "[true]");
        assertTrue(refresh.isEnabled());

        // The list keeps collecting answers for this callback. After one refresh it holds two: a
        // No result from the registration and an OK from the refresh.
        java.util.List<String> answers = CordovaPage.exec(page, "TelvovanMainPlugin", "addPullDownRefreshEvent", "[\"\"]");
        // SwipeRefreshLayout has no getter for its listener, so the private field mListener is
        // read and called directly, standing in for a user's pull.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
        assertEquals("[No result \"No result\", OK \"OK\"]", answers.toString());

        // removed: a pull reloads the page again, as before
        CordovaPage.exec(page, "TelvovanMainPlugin", "removePullDownRefreshEvent", "[]");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Once the event is removed, a pull sends nothing more to that callback, so the list stays
        // at two answers.
        assertEquals(2, answers.size());
        // Instead the pull reloads the web view, and the shadow counts exactly one reload.
        assertEquals(1, shadowOf((android.webkit.WebView) page.appView.getView()).getReloadInvocations());
    }

    @Test
    public void userIsLoginHeaderAndLogoutThatLogsTheAppOut() throws Exception {
        CordovaWebActivity page = page();
        SpfUtils.getInstance().put(UserManagerKey.isLoginKey, false);
        // isLogin answers with a JSON object whose "result" is "0" or "1" according to the stored
        // login flag. substring(3) strips the "OK " before parsing.
        assertEquals("0", new JSONObject(CordovaPage.exec(page, "UserPlugin", "isLogin", "[]").get(0).substring(3)).getString("result"));
        SpfUtils.getInstance().put(UserManagerKey.isLoginKey, true);
        assertEquals("1", new JSONObject(CordovaPage.exec(page, "UserPlugin", "isLogin", "[]").get(0).substring(3)).getString("result"));
        assertTrue(new JSONObject(CordovaPage.exec(page, "UserPlugin", "header", "[]").get(0).substring(3)).length() > 0);

        // A token and a uid are stored first so the checks below can see that logout cleared them.
        SpfKey.setToken(app, "tk-3");
        SpfUtils.getInstance().put(UserManagerKey.uidKey, "9");
        CordovaPage.exec(page, "UserPlugin", "logout", "[]");
        // Drains the main looper so work posted by logout has run before the stored values and the
        // finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SpfUtils.getInstance().getString(UserManagerKey.uidKey, ""));
        assertEquals("", SpfKey.getToken(app));
        assertTrue(page.isFinishing());
        // The login flag lives in shared preferences rather than in the page, so it is reset here
        // for the tests that follow.
        SpfUtils.getInstance().put(UserManagerKey.isLoginKey, false);
    }
}
