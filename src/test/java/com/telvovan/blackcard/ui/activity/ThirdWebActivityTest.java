/*
 * Tests ThirdWebActivity's WebView wiring through Robolectric's ShadowWebView. The URL from the
 * "url" extra loads with an extended user agent, and the chrome client's file chooser round-trips
 * through a started-for-result chooser. An SSL error raises a dialog whose positive button
 * proceeds, and two URL patterns close the page instead of loading. The shadow exposes the clients
 * the activity installed, so the tests call their callbacks directly, as the WebView would.
 */
package com.telvovan.blackcard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telvovan.blackcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest {

    /**
     * Builds and fully sets up the activity, so its WebView and both clients exist before the test
     * reaches for them.
     */
    private ThirdWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(ThirdWebActivity.class, intent).setup().get();
    }

    /**
     * Minimal chooser parameters asking for one image in open mode. createIntent returns null, so
     * the ACTION_CHOOSER checked below is built by the activity itself.
     */
    private static WebChromeClient.FileChooserParams imageChooser() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void theThirdPartysPageLoadsChoosesFilesAndAsksOnABadCertificate() {
        ThirdWebActivity page = open("https://pa-doctor.example/home");
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://pa-doctor.example/home", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" TelvoVan(UnionBlackCard/1.0.0)"));

        // A one-slot array lets the lambda store the delivered Uri[], because locals captured by a
        // lambda must be effectively final.
        Uri[][] chosen = new Uri[1][];
        shadow.getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) value -> chosen[0] = value, imageChooser());
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Feeding back RESULT_OK with a data URI drives the activity's result handling. That
        // handling passes this single URI on to the pending callback as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);

        // Robolectric-created handler and error instances. Extracting the handler's shadow
        // afterwards reveals whether proceed was called.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        shadow.getWebViewClient().onReceivedSslError(web, handler, Shadow.newInstanceOf(SslError.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click queued before proceed is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(handler)).wasProceedCalled());
    }

    @Test
    public void theCloseSchemeAndTheDepositCallbackCloseThePage() {
        ThirdWebActivity closed = open("https://pa-doctor.example/home");
        WebView web = closed.findViewById(R.id.webView);
        // handled here, not loaded as a page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "unionblackcard://close_thirdWebview"));
        // The close scheme finishes the activity at once, with no looper idle needed.
        assertTrue(closed.isFinishing());

        ThirdWebActivity deposit = open("https://clapp.lender.example/v1/h5/deduct");
        WebView depositWeb = deposit.findViewById(R.id.webView);
        // A callback URL carrying f=deposit, reached from the deduct page, finishes that page with
        // RESULT_OK. The return value is not checked in this case.
        shadowOf(depositWeb).getWebViewClient().shouldOverrideUrlLoading(depositWeb, "https://clapp.lender.example/callback.html?f=deposit");
        assertTrue(deposit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
    }
}
