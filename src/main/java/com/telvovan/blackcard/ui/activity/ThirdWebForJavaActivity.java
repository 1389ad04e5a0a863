/*
 * Hosts a WebView that opens the URL passed in the intent extra "url". It sends a POST when
 * "postData" is present and a plain GET otherwise. initData must fill the fields before initViews
 * runs, because initViews finishes the screen if url is still empty. The WebView's file-chooser
 * request is turned into an image-picker activity, and its result is returned through the stored
 * fileCallback in onActivityResult. The lifecycle methods forward pause and resume to the WebView,
 * and Back walks the page history before closing the screen.
 */
package com.telvovan.blackcard.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvovan.blackcard.R;
import com.telvovan.libcore.base.AppBaseActivity;
import com.telvovan.libcore.base.BasicPresnter;
import com.telvovan.libcore.utils.ToolUtils;

public class ThirdWebForJavaActivity extends AppBaseActivity {

    private WebView webView;

    /**
     * Pending file-chooser callback from the page. It is set in openFileChooser and cleared after
     * its single delivery in onActivityResult.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * One-shot flag: when it is true, the next onResume resets it and skips calling the page's
     * resume hook.
     */
    private boolean skipResumeReload = false;
    /**
     * Request body read from the "postData" extra; null or empty selects a GET request.
     */
    private String postData = null;
    private String url = null;

    @Override
    protected Object createPresenter() {
        return new BasicPresnter(this);
    }




    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView =  (WebView) findViewById(R.id.webView);

        configureWebSettings(webView.getSettings());

        // TextUtils.isEmpty already treats null as empty, so a missing or blank "url" extra closes
        // the screen without loading anything.
        if (url == null || TextUtils.isEmpty(url)) {
            finish();
        } else {
            if (postData == null || TextUtils.isEmpty(postData)) {
                webView.loadUrl(url);
            } else {
                // The body is encoded with the platform default charset and sent through postUrl
                // as a POST request.
                final byte[] postDatas = postData.getBytes();
                webView.postUrl(url, postDatas);
            }
        }
    }

    private void configureWebSettings(WebSettings settings) {
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        // Appends the app's version name to the WebView's existing user agent rather than
        // replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " TelvoVan(UnionBlackCard/"
                + ToolUtils.getVersionName(this) + ")");
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // 设置定位的数据库路径
        settings.setGeolocationEnabled(true);
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the "database" directory if it does not
        // exist yet.
        settings.setGeolocationDatabasePath(getContext().getDir("database",
                0).getPath());
        settings.setDomStorageEnabled(true);

        // Removes any JavaScript bridge that is registered under the name "android" on this
        // WebView.
        webView.removeJavascriptInterface("android");

        // The clients are attached last, after all settings have been applied.
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());

    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // SSL错误时询问用户是否继续访问
            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("SSL证书认证失败,此链接可能不安全,是否继续访问网页");
                // The load continues only if the user taps continue. Cancel calls
                // handler.cancel(), which stops the load for this error.
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default implementation returns false, so every link is loaded inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

        };
    }

    private WebChromeClient createWebChromeClient(){
        return new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                ThirdWebForJavaActivity.this.openFileChooser(filePathCallback);
                // Returning true tells the WebView that the request is handled; the page waits
                // until fileCallback receives a value.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


        };
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in openFileChooser. Results for other codes, or
        // results that arrive with no pending callback, are ignored.
        if (requestCode == 1 && null != fileCallback) {
            Uri[] uris = null;
            // A cancelled result or missing data yields null here, which becomes an empty array.
            // The page therefore always gets an answer and can open the chooser again.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result != null) {
                uris = new Uri[]{result};
            }
            else {
                uris = new Uri[0];
            }
            fileCallback.onReceiveValue(uris);
            // Clearing the callback makes sure each chooser request is answered only once.
            fileCallback = null;
        }
    }

    @Override
    public void onBackPressed() {


        // Back first moves back through the WebView's history. Only when no history remains does
        // the screen finish, with RESULT_OK.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void openFileChooser(ValueCallback<Uri[]> fileChooserParams) {
        // The callback is kept in a field because the picked file arrives later, in
        // onActivityResult.
        fileCallback = fileChooserParams;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker only offers image content that can be opened as a stream.
        i.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                // Any exception from resuming the WebView is caught and ignored, so the rest of
                // onResume still runs.
                webView.onResume();
            } catch (Exception e) {
            }
        }
        if (skipResumeReload) {
            skipResumeReload = false;
        } else if (webView != null) {
            // On every resume, unless skipResumeReload is set, the page's window.onResume function
            // is called via a javascript: URL.
            webView.loadUrl("javascript:window.onResume();");
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            try {
                // The WebView is paused before super.onPause(); onResume resumes it in the reverse
                // order.
                webView.onPause();
            } catch (Exception e) {
            }
        }
        super.onPause();
    }



    @Override
    public void initData(Bundle savedInstanceState) {

        postData = getIntent().getStringExtra("postData");
        url = getIntent().getStringExtra("url");


    }

    @Override
    public void setEventListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_third_web_activity;
    }
}
