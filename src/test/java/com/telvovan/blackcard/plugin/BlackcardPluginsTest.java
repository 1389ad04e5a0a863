/*
 * Drives the web container's Cordova plugins through CordovaPage.exec, the path a page's
 * cordova.exec takes, and checks both what each plugin answers and what it does to the app:
 * activities started, bus events posted, preferences changed, files written, toasts shown. Each
 * test opens its own page with page(), so every plugin runs against a freshly set-up activity.
 * Answers come back as strings such as "OK …" or "Error …". When a plugin answers only later,
 * after an activity result, a dialog click or a location callback, the test keeps the list that
 * exec returned and reads it after delivering that event, because exec's callback keeps appending
 * to the same list.
 */
package com.telvovan.blackcard.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.libcore.model.DateSelectEvent;
import com.telvovan.libcore.model.LoginBindSuccessEvent;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.util.MapLocationUtils;
import com.telvovan.usermodule.ui.activity.AddressManagerActivity;
import com.telvovan.usermodule.ui.activity.SelectCouponActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlackcardPluginsTest {
    /**
     * JUnit makes a new instance for each test, so this field always holds the application of the
     * test that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * CordovaPage.open runs the activity's full setup, so the plugin manager exists before exec
     * looks a plugin up by name.
     */
    private CordovaWebActivity page() {
        return CordovaPage.open("https://h5.member.example/a.html", null).get();
    }

    @Test
    public void networkStatusGivesTheConnectionType() throws Exception {
        // newInstance takes no type name, so the name is written into the private field directly;
        // the test then expects the plugin's answer to be that name in lower case.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The answer list prints as one element: the status word OK, then the message, which keeps
        // its JSON quotes.
        assertEquals("[OK \"wifi\"]", CordovaPage.exec(page(), "NetworkStatus", "getConnectionInfo", "[]").toString());
    }

    @Test
    public void navigateInfoOpensTheChatAndGivesTheNavigationBarHeight() throws Exception {
        CordovaWebActivity page = page();
        assertEquals("[OK \"OK\"]", CordovaPage.exec(page, "BCNavigateInfoPlugin", "customerPage", "[]").toString());
        // customerPage answers OK first and then starts the chat screen from the page, which
        // getNextStartedActivity picks up.
        assertEquals(ServiceMessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        String answer = CordovaPage.exec(page, "BCNavigateInfoPlugin", "getNavBarHeigh", "[]").get(0);
        // substring(3) drops "OK " and leaves the JSON message; only the key's presence is
        // checked, not the height value.
        assertTrue(new JSONObject(answer.substring(3)).has("navbarHeigh"));
    }

    @Test
    public void dateSelectHandsTheDatesOnAndClosesThePage() throws Exception {
        List<DateSelectEvent> events = new ArrayList<>();
        // The subscription must exist before the plugin runs, because the bus (a PublishSubject,
        // as TestCustomApplication sets it) hands each event only to subscribers present when it
        // is posted.
        RxBus.getDefault().toObserverable(DateSelectEvent.class).subscribe(events::add);
        CordovaWebActivity page = page();
        assertEquals("[OK \"OK\"]", CordovaPage.exec(page, "DateSelectPlugin", "selectDate", "[\"2025-03-01\",\"2025-03-03\"]").toString());
        // The first event's end date is the second element of the args array.
        assertEquals("2025-03-03", events.get(0).getEndDate());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatPayWithoutTheClientOnlyWarnsAndAnswersNothing() throws Exception {
        // The second argument is itself a JSON object carried as a string inside the JSON array,
        // hence the doubled escaping.
        List<String> answers = CordovaPage.exec(page(), "BCPayConsolePlugin", "payUnionBlack",
                "[\"WECHAT_APP\",\"{\\\"prepayid\\\":\\\"wx1\\\",\\\"package\\\":\\\"Sign=WXPay\\\"}\"]");
        // With no client installed the plugin sends no result at all, so the list stays empty and
        // only the toast reports the problem.
        assertTrue(answers.isEmpty());
        assertEquals("未检测到微信客户端，请安装后重试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindSuccessTellsTheAppAndEndsTheRegistrationFlag() throws Exception {
        List<LoginBindSuccessEvent> events = new ArrayList<>();
        RxBus.getDefault().toObserverable(LoginBindSuccessEvent.class).subscribe(events::add);
        // The flag is set to true first, so the final assertion shows that bindSuccess is what
        // clears it.
        SpfKey.setLoginAsRegist(app, true);
        // bindSuccess sends no answer back, yet posts exactly one event on the bus.
        assertTrue(CordovaPage.exec(page(), "BindCardSuccessPlugin", "bindSuccess", "[]").isEmpty());
        assertEquals(1, events.size());
        assertFalse(SpfKey.isLoginAsRegist(app));
    }

    @Test
    public void toolDialsTheNumber() throws Exception {
        // The permission is granted up front, so the plugin goes straight on to the dial in this
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CordovaWebActivity page = page();
        CordovaPage.exec(page, "BCToolPlugin", "callWithTel", "[\"95588\"]");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the first element of the args.
        assertEquals("tel:95588", dial.getDataString());
    }

    @Test
    public void toolLocationWithoutPermissionAsksForSettingsAndAnswersAnErrorOnCancel() throws Exception {
        // No location permission is granted, so the plugin shows a dialog and sends nothing until
        // the user answers it.
        List<String> answers = CordovaPage.exec(page(), "BCToolPlugin", "localAdressApi", "[]");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the click, so the error answer lands in the same list
        // that exec returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[Error \"用户不允许访问权限\"]", answers.toString());
    }

    /** Amap's client answers without a fix, as it does here: the settings' position stands in. */
    public static void noDeviceFix() {
        // The location is built with an error code and no coordinates, so the listener receives a
        // failed fix.
        AMapLocation none = new AMapLocation("lbs");
        none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        ((AMapLocationListener) locationListener()).onLocationChanged(none);
        // Idling delivers whatever the listener posted to the main thread, which is where the
        // plugin's answer is sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The listener of the app's last location request. */
    public static Object locationListener() {
        // The Kotlin companion can return null when no location helper exists yet, and in that
        // case this method returns null too.
        MapLocationUtils locations = MapLocationUtils.Companion.getInstance();
        // The listener is held in a private field of the helper, so it is read by reflection.
        return locations == null ? null : ReflectionHelpers.getField(locations, "locationListener");
    }

    @Test
    public void toolLocationAnswersTheDevicesPosition() throws Exception {
        // Both permissions are granted, so unlike the test above the plugin makes a location
        // request instead of showing the settings dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> answers = CordovaPage.exec(page(), "BCToolPlugin", "localAdressApi", "[]");
        // answers stays empty until the listener is fed; noDeviceFix supplies the failed fix and
        // idles the looper.
        noDeviceFix();
        JSONObject place = new JSONObject(answers.get(0).substring(3));
        assertEquals("杭州市", place.getString("city"));
        assertEquals("黄龙时代广场", place.getString("locateAddress"));
        assertEquals("杭大路15号黄龙时代广场", place.getString("detailAddress"));
        // A delta of 0 requires the latitude to match exactly.
        assertEquals(30.2799, place.getDouble("latitude"), 0);
    }

    @Test
    public void toolAddressPickAnswersTheChosenAddress() throws Exception {
        CordovaWebActivity page = page();
        // adressSelect starts the address picker for a result; the answer arrives only once that
        // result comes back.
        List<String> answers = CordovaPage.exec(page, "BCToolPlugin", "adressSelect", "[]");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1011, pick.requestCode);

        String address = "{\"receiveCity\":\"上海市\",\"receiveArea\":\"浦东新区\",\"detailAddress\":\"世纪大道1号\",\"latitude\":\"31.2\",\"longitude\":\"121.5\"}";
        // receiveResult routes the result to the page's onActivityResult, which hands the
        // "addressJson" string to the plugin; the answer maps receiveCity to city and receiveArea
        // to district.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("addressJson", address));
        JSONObject place = new JSONObject(answers.get(0).substring(3));
        assertEquals("上海市", place.getString("city"));
        assertEquals("浦东新区", place.getString("district"));
    }

    @Test
    public void chooseCouponAnswersTheChosenCoupon() throws Exception {
        CordovaWebActivity page = page();
        // The args are the spec code, the count and an empty third argument; the first two become
        // extras of the picker's intent.
        List<String> answers = CordovaPage.exec(page, "ChooseCouponPlugin", "chooseCoupon", "[\"SPEC-1\",\"2\",\"\"]");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectCouponActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("SPEC-1", pick.intent.getStringExtra("productSpecCode"));
        assertEquals("2", pick.intent.getStringExtra("productSpecCount"));

        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("couponJson", "{\"couponCode\":\"C9\"}"));
        // The coupon JSON from the result is returned unchanged as the OK message.
        assertEquals("[OK {\"couponCode\":\"C9\"}]", answers.toString());
    }

    @Test
    public void rsaEncryptsForTheServerAndDecryptsItsAnswer() throws Exception {
        CordovaWebActivity page = page();
        // The encrypted message, with "OK " stripped, is passed unchanged as the args of
        // privateDecrypt.
        String encrypted = CordovaPage.exec(page, "RSAPlugin", "publicEncrypt", "[\"abc\",\"13800000000\"]").get(0).substring(3);
        String decrypted = CordovaPage.exec(page, "RSAPlugin", "privateDecrypt", encrypted).get(0);
        // The round trip gives back the two-element array that was originally encrypted, with the
        // status word kept.
        assertEquals("OK [\"abc\",\"13800000000\"]", decrypted);
    }

    @Test
    public void saveImageWritesTheImageAndRemoveDeletesIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG yields real image bytes; NO_WRAP keeps the Base64 text on
        // one line so it fits in a JSON string.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        CordovaWebActivity page = page();

        String saved = CordovaPage.exec(page, "SaveImageGallery", "saveImageDataToLibrary",
                new JSONArray().put(data).put("card").put(false).put("png").put(0).toString()).get(0);
        // The message is a quoted JSON string; wrapping it in brackets makes a one-element array,
        // so JSONArray removes the quotes and escapes.
        String path = new JSONArray("[" + saved.substring(3) + "]").getString(0);
        assertTrue(path.startsWith("file://") && path.endsWith(".png"));
        // The file scheme is stripped to get a plain file path.
        File file = new File(path.substring("file://".length()));
        assertTrue(file.isFile());

        // The removal is given the plain path, without the scheme.
        CordovaPage.exec(page, "SaveImageGallery", "removeImageFromLibrary", new JSONArray().put(file.getPath()).toString());
        assertFalse(file.exists());
    }

    @Test
    public void shareToOneChannelAnswersTheChannelTheShareWentTo() throws Exception {
        CordovaWebActivity page = page();
        // The args are title, content, an empty image URL and the page URL; this action asks the
        // share screen for a result.
        List<String> answers = CordovaPage.exec(page, "SharePlugin", "shareToFriends", "[\"标题\",\"内容\",\"\",\"https://h5.member.example/a.html\"]");
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.telvovan.share.library.ShareHandlerActivity", share.intent.getComponent().getClassName());
        assertEquals(1, share.intent.getIntExtra("extra_show_channel", 0));

        shadowOf(page).receiveResult(share.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_show_channel", 1).putExtra("extra_share_status", 1));
        // The plugin turns the channel number from the result into a channel name in its answer.
        assertEquals("[OK {\"channel\":\"WeChat\"}]", answers.toString());
    }

    @Test
    public void shareOfAnImageAloneOpensTheImageShareSheet() throws Exception {
        CordovaWebActivity page = page();
        // Only the image argument is set, so the sheet starts without a result request and is
        // asked for channel value 31, the same value the screenshot share in
        // CordovaWebActivityTest uses.
        CordovaPage.exec(page, "SharePlugin", "share", "[\"\",\"\",\"https://h5.member.example/img.png\",\"\"]");
        Intent sheet = shadowOf(page).getNextStartedActivity();
        assertEquals("com.telvovan.blackcard.ui.activity.CustomShareDialogActivity", sheet.getComponent().getClassName());
        assertEquals(31, sheet.getIntExtra("extra_show_channel", 0));
    }
}
