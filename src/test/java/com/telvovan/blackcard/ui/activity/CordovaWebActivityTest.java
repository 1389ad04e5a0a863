/*
 * Checks the web container's own behaviour. It covers what the page loads and shows on open, how
 * it handles the URL schemes a page navigates to, what back does on plain, apply-result and
 * hotel-order pages, the floating chat button for a logged-in user, and the screenshot share.
 * Tests that log in write a token and a user id into the process-wide preference stores, and
 * logOut clears both after every test so the next test starts logged out.
 */
package com.telvovan.blackcard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvovan.blackcard.R;
import com.telvovan.libcore.utils.FloatWindowManager;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.utils.preferences.SpfUtils;
import com.telvovan.libcore.view.activity.ScreenShotShareActivity;
import com.telvovan.share.library.bean.ShareEntity;

import com.zalbelor.update.commupdate.utils.FileStorageHelper;
import org.apache.cordova.bean.RouteBean;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CordovaWebActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The login stays with this test (the stores are process-wide). */
    @After
    public void logOut() {
        SpfKey.setToken(app, "");
        // The user id is written through the general store under "user_id", not through SpfKey.
        SpfUtils.getInstance(app).put("user_id", "");
    }

    private static WebView webView(CordovaWebActivity page) {
        // appView's view is the WebView, whose shadow records the last loaded URL and the web
        // client.
        return (WebView) page.appView.getView();
    }

    /**
     * Wraps a JSON route in a RouteBean for index.html under "json_routebean", which is how a page
     * is given a route such as applyResult.
     */
    private static Bundle routeParam(String json) {
        Bundle extras = new Bundle();
        extras.putSerializable("json_routebean", new RouteBean("index.html", json));
        return extras;
    }

    @Test
    public void opensThePageWithItsTitleUserAgentAndMenu() {
        // The user id set below is what makes the red dot appear on the menu.
        SpfKey.setToken(app, "tk-1");
        SpfUtils.getInstance(app).put("user_id", "u1");
        Bundle extras = new Bundle();
        extras.putString("title", "权益");
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/dragon.html", extras).get();

        assertEquals("权益", ((TextView) page.findViewById(R.id.tvTitleName)).getText().toString());
        // placeholder hosts go to this machine's server
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().endsWith("/h5.member/dragon.html"));
        assertTrue(webView(page).getSettings().getUserAgentString().endsWith(" ExampleLender(MemberApp/1.0.0) Cordova/1.0.0"));

        // a user id shows the red dot, whose tap opens the title menu
        TextView menu = page.findViewById(R.id.tvRightBtn);
        // Index 2 of the compound drawables is the right-hand drawable, which is the red dot here.
        assertNotNull(menu.getCompoundDrawables()[2]);
        // performClick returns true only when a click listener is set on the view.
        assertTrue(menu.performClick());

        // a page of the H5 bundle is named by its path
        CordovaWebActivity local = CordovaPage.open("duomi/preload.html?channel=12", null).get();
        // A relative path is loaded as a file under the H5 folder from FileStorageHelper, with its
        // query string kept.
        assertEquals("file://" + FileStorageHelper.getHtmlFileName(app) + "/duomi/preload.html?channel=12",
                shadowOf(webView(local)).getLastLoadedUrl());
    }

    private CordovaWebActivity navigate(String url) {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // Calls the client's shouldOverrideUrlLoading directly, as if the page had navigated to
        // the URL, without loading anything.
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), url);
        return page;
    }

    @Test
    public void schemesOfThePageCloseItOrGoToOtherApps() {
        assertTrue(navigate("memberapp://close_thirdWebview").isFinishing());

        // This callback URL finishes the page with RESULT_OK.
        CordovaWebActivity deposit = navigate("https://clapp.lender.example/callback.html?f=deposit");
        assertTrue(deposit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());

        // A scheme that belongs to another app is handed on as an ACTION_VIEW intent carrying the
        // same URI, and the page closes.
        CordovaWebActivity alipay = navigate("alipays://platformapi/startApp?appId=1");
        assertTrue(alipay.isFinishing());
        Intent view = shadowOf(alipay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://platformapi/startApp?appId=1", view.getDataString());

        CordovaWebActivity map = navigate("androidamap://route?sourceApplication=app");
        // The map scheme is also opened by a view intent on the unchanged URI.
        assertEquals("androidamap://route?sourceApplication=app", shadowOf(map).getNextStartedActivity().getDataString());
        assertTrue(map.isFinishing());

        // An ordinary https link is left to the web view, so the page stays open.
        assertFalse(navigate("https://h5.member.example/b.html").isFinishing());
    }

    @Test
    public void backClosesThePageAllApplyResultPagesOrAsksOnAHotelOrder() {
        CordovaWebActivity plain = CordovaPage.open("https://h5.member.example/a.html", null).get();
        plain.onBackPressed();
        assertTrue(plain.isFinishing());

        CordovaWebActivity apply = CordovaPage.open("https://h5.member.example/apply.html", null).get();
        CordovaWebActivity result = CordovaPage.open("index.html", routeParam("{\"page\":\"applyResult\"}")).get();
        // Back on the apply-result page finishes both the earlier apply page and the result page
        // itself.
        result.onBackPressed();
        assertTrue(apply.isFinishing());
        assertTrue(result.isFinishing());

        Bundle cancelDialog = new Bundle();
        cancelDialog.putBoolean("showCancelDialog", true);
        // The showCancelDialog extra makes back ask for confirmation before leaving.
        CordovaWebActivity hotel = CordovaPage.open("https://h5.member.example/hotel.html", cancelDialog).get();
        hotel.onBackPressed();
        // Idling lets the dialog show; until the user confirms, the page stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hotel.isFinishing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.out_order_tip),
                ((TextView) dialog.findViewById(R.id.tv_Content)).getText().toString());
        // The right-hand button confirms leaving and finishes the page.
        dialog.findViewById(R.id.btn_Right).performClick();
        assertTrue(hotel.isFinishing());
    }

    @Test
    public void theChatButtonOfALoggedInUserOpensTheStewardPage() {
        SpfKey.setToken(app, "tk-2");
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // Idling attaches the floating chat view for the logged-in user, so it has a parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FloatWindowManager.Companion.getFloatView().getParent());

        FloatWindowManager.Companion.getFloatView().performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("专属管家", chat.getStringExtra("title"));
        // The chat page is opened as another container with showTalkBtn false, so it does not show
        // its own chat button.
        assertFalse(chat.getBooleanExtra("showTalkBtn", true));
    }

    @Test
    public void aScreenshotOpensTheImageShareSheet() {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // shareScreenShot is called directly with a screenshot path.
        page.shareScreenShot("/sdcard/Pictures/Screenshots/s1.png");

        ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScreenShotShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(20112, share.requestCode);
        // The request code and channel value are asserted exactly as sent; 31 is also the value
        // the plugin's image share uses.
        assertEquals(31, share.intent.getIntExtra("extra_show_channel", 0));
        ShareEntity entity = share.intent.getParcelableExtra("extra_share_data");
        assertTrue(entity.isShareBigImg());
        // The share entity asks for a big image and carries the screenshot path unchanged.
        assertEquals("/sdcard/Pictures/Screenshots/s1.png", entity.getImgUrl());
    }
}
