/*
 * Sets up a Cordova page inside an activity. onCreate first reads config.xml and the intent's
 * extras into preferences, then builds the layout. initWebView then takes a web view, starts the
 * plugins and gives RoutePlugin, NavBarPlugin and ToolBarPlugin this activity as their strategy,
 * before setupViews and the first loadUrl. Plugin messages reach onPluginMessage through the
 * anonymous CordovaInterfaceImpl, and a custom web view client adds cordova.js, tracker values and
 * the page title to each finished page. Lifecycle, result, permission and configuration callbacks
 * are passed on to appView or cordovaInterface, so those that use appView need initWebView to have
 * run.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvovan.libcore.net.ServerSettings;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import org.apache.cordova.bean.RouteBean;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.plugin.INavBarStrategy;
import org.apache.cordova.plugin.IRouteStrategy;
import org.apache.cordova.plugin.IToolBarStrategy;
import org.apache.cordova.plugin.NavBarPlugin;
import org.apache.cordova.plugin.RoutePlugin;
import org.apache.cordova.plugin.ToolBarPlugin;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The hybrid container: the page of the extra "url" (an http url, or a path in the H5 bundle) in a
 * Cordova web view taken from the WebViewPool, with the plugins of res/xml/config.xml and those a
 * subclass adds in initWebView, a title bar, and a pull-down refresh around the web view that
 * plugins may switch on. A page opened by RoutePlugin also has the extra "json_routebean", whose
 * start parameters are in pageParam.
 */
public abstract class BaseCordovaWebActivity extends AppCompatActivity implements INavBarStrategy, IRouteStrategy, IToolBarStrategy {
    public static String TAG = "BaseCordovaWebActivity";
    private static final String FILE_PREFIX = "file://";

    /**
     * Created in initWebView around systemWebView and null until then; lifecycle callbacks and the
     * plugin manager are reached through it.
     */
    public CordovaWebView appView;
    /**
     * Taken from WebViewPool; the refresh, the scroll check, back navigation and right-item urls
     * act on it directly.
     */
    protected SystemWebView systemWebView;
    protected Context mContext;
    /**
     * Null when the intent has no "json_routebean" extra, and pageParam is then null too.
     */
    protected RouteBean routeBean;
    protected String pageParam;
    /**
     * The "url" extra after ServerSettings.url; when that is null or empty, onCreate loads nothing
     * and no page shows until loadUrl is called.
     */
    protected String url;
    protected Toolbar toolbar;
    protected TextView tvTitleName;
    protected TextView tvRightBtn;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Both are set by loadConfig, which onCreate runs first, because initWebView hands them to the
     * engine and the plugin manager.
     */
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Given to handleResume and handlePause; while true, pausing the activity does not pause the
     * page.
     */
    protected boolean keepRunning = true;

    private CordovaHelper cordovaHelper;
    /**
     * Set by setTitleText; while it is null or empty, each finished page puts its own document
     * title in the title bar.
     */
    private String titleText;
    /**
     * Null until setTrackerInfo is called; from then on every finished page receives it.
     */
    private JSONObject trackerInfo;

    /** Reads the subclass's own extras and sets up the title bar; runs once the plugins are there. */
    protected abstract void setupViews();

    /**
     * Called last in configureWebSettings, so a subclass can override any default set there.
     */
    public abstract void extendWebSettings(WebSettings webSettings);

    /** The package that opens the page's native:// urls. */
    public abstract String getAppPackageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills preferences and pluginEntries from config.xml and the intent before anything else,
        // since initWebView needs both.
        loadConfig();
        LOG.i(TAG, "Apache Cordova native platform version " + CordovaWebView.CORDOVA_VERSION + " is starting");
        super.onCreate(savedInstanceState);
        mContext = this;
        cordovaHelper = new CordovaHelper(this);
        // Every plugin message id is routed to onPluginMessage, so a subclass overrides that
        // method to react to one.
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return onPluginMessage(id, data);
            }
        };
        // On re-creation, restores what onSaveInstanceState stored through cordovaInterface; this
        // comes before initWebView, where onCordovaInit can pass that state on to the plugins.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        setContentView(R.layout.cordova_activity_base_cordova_web);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitleName = (TextView) findViewById(R.id.tvTitleName);
        tvRightBtn = (TextView) findViewById(R.id.tvRightBtn);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr);
        // Off by default; a pull only works after something calls setEnabled(true).
        swipeRefreshLayout.setEnabled(false);
        // A pull reloads the page and hides the spinner 200 ms later, whether or not the reload
        // has finished.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            systemWebView.reload();
            swipeRefreshLayout.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        });
        // The page counts as able to scroll up whenever its scrollY is above 0, so a pull
        // refreshes only at the top of the page and otherwise scrolls it.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> systemWebView.getScrollY() > 0);

        url = ServerSettings.url(getIntent().getStringExtra("url"));
        routeBean = (RouteBean) getIntent().getSerializableExtra("json_routebean");
        pageParam = routeBean != null ? routeBean.getParam() : null;
        // initWebView, then setupViews, then the load: setupViews can already use the plugins, and
        // whatever it sets, such as a title or tracker info, is in place before the first page
        // loads and finishes.
        initWebView();
        setupViews();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // The intent's extras become the preferences bundle, so a preference can come from the
        // extras as well as from config.xml.
        preferences.setPreferencesBundle(getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
    }

    /** The web view and its plugins; subclasses add their own plugins after this. */
    protected void initWebView() {
        // A pooled web view is rebound to this activity, and an empty pool yields a new one;
        // either way it is then added to fl_web_content and fills it.
        systemWebView = org.apache.cordova.pool.WebViewPool.getInstance().obtain(this);
        ((ViewGroup) findViewById(R.id.fl_web_content)).addView(systemWebView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The engine wraps the web view, and init creates the plugin manager from pluginEntries;
        // onCordovaInit needs that manager, so it has to follow init.
        appView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView, preferences));
        appView.init(cordovaInterface, pluginEntries, preferences);
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Runs after appView.init, so these values are set last, over any the engine set during
        // init.
        configureWebSettings(systemWebView.getSettings());

        PluginManager pluginManager = appView.getPluginManager();
        // getPlugin looks a plugin up by its config.xml name and gives null when none is declared,
        // so each strategy is wired only when its plugin is present.
        RoutePlugin routePlugin = (RoutePlugin) pluginManager.getPlugin("RoutePlugin");
        if (routePlugin != null) {
            routePlugin.setRouteStrategy(this);
        }
        NavBarPlugin navBarPlugin = (NavBarPlugin) pluginManager.getPlugin("NavBarPlugin");
        if (navBarPlugin != null) {
            navBarPlugin.setNavBarStrategy(this);
        }
        ToolBarPlugin toolBarPlugin = (ToolBarPlugin) pluginManager.getPlugin("ToolBarPlugin");
        if (toolBarPlugin != null) {
            toolBarPlugin.setToolBarStrategy(this);
        }

        // Extends Cordova's client and calls super in each method, so Cordova's own handling stays
        // in place; it replaces whatever client the engine set.
        systemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hook only observes: super's result still decides whether the url is loaded.
                onUrlLoading(view, url, routeBean);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including pages from a server, which get
                // cordova.js this way.
                cordovaHelper.injectCordovaScript(view);
                if (trackerInfo != null) {
                    // The JSON object is written as a script literal, for example
                    // window.trackerInfo={"env":"prod","channel":"app"};
                    view.loadUrl("javascript:window.trackerInfo=" + trackerInfo + ";");
                }
                // The page's own title is used only while no title has been set through
                // setTitleText.
                if (TextUtils.isEmpty(titleText)) {
                    tvTitleName.setText(view.getTitle());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The injected cordova.js url is answered from the bundle folder; every other
                // request, and a cordova.js that cannot be opened, goes on to Cordova's client.
                WebResourceResponse cordovaJs = cordovaHelper.interceptCordovaScript(url);
                return cordovaJs != null ? cordovaJs : super.shouldInterceptRequest(view, url);
            }
        });
    }

    protected void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // An https page may not load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        extendWebSettings(settings);
    }

    /** Loads a page: an url with a scheme as it is, any other as a path in the H5 bundle. */
    public void loadUrl(String url) {
        String pageUrl = Uri.parse(url).getScheme() != null ? url : FILE_PREFIX + new File(FileStorageHelper.getHtmlFileName(this), url).getPath();
        // Cookies are set before the load so the first request already carries them.
        syncCookie(pageUrl);
        appView.loadUrlIntoView(pageUrl, true);
    }

    /** Sets the cookies of the url before it loads; the app's container gives the login token. */
    protected void syncCookie(String url) {
    }

    /** Called for every url the page navigates to, before Cordova's whitelist decides on it. */
    protected void onUrlLoading(WebView view, String url, RouteBean routeBean) {
    }

    /** Values for the page's own tracking, set on window.trackerInfo once each page has loaded. */
    protected void setTrackerInfo(String env, String channel, String projectName, String visitorId, String lastPage, String userId) {
        // Each call replaces the earlier values. JSONObject.put with a null value removes the key,
        // so a null argument leaves that key out of window.trackerInfo.
        trackerInfo = new JSONObject();
        try {
            trackerInfo.put("env", env).put("channel", channel).put("projectName", projectName)
                    .put("visitorId", visitorId).put("lastPage", lastPage).put("userId", userId);
        } catch (JSONException e) {
            LOG.e(TAG, "tracker info", e);
        }
    }

    /**
     * A non-empty title here keeps each finished page from replacing it with the document title.
     */
    protected void setTitleText(String title) {
        titleText = title;
        tvTitleName.setText(title);
    }

    /** The back icon of the title bar: back in the page's history, else close the page. */
    protected void setNavigationIcon(int iconRes) {
        setNavigationIcon(iconRes, v -> onBackPressed());
    }

    protected void setNavigationIcon(int iconRes, View.OnClickListener listener) {
        toolbar.setNavigationIcon(iconRes);
        toolbar.setNavigationOnClickListener(listener);
    }

    @Override
    public void hideTitle(Activity activity, boolean hide, CallbackContext callbackContext) {
        // GONE also hands the title bar's space to the content; here the callback may be null.
        toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    @Override
    public void setTitle(Activity activity, String title, CallbackContext callbackContext) {
        setTitleText(title);
        callbackContext.success();
    }

    @Override
    public void setRightItem(Activity activity, String text, final String url, final CallbackContext callbackContext) {
        // Each call replaces both the text and the earlier click action.
        tvRightBtn.setText(text);
        tvRightBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(url)) {
                callbackContext.success();
            } else if (url.startsWith("javascript:") || url.startsWith("http")) {
                systemWebView.loadUrl(url);
            } else if (url.startsWith("native")) {
                // Anything starting with "native" goes through openNativeUrl, which does nothing
                // when no activity handles it.
                openNativeUrl(url);
            } else {
                callbackContext.error("not support this click");
            }
        });
    }

    @Override
    public void startWithNativePage(Activity activity, String url, String param, CallbackContext callbackContext) {
        openNativeUrl(url);
    }

    private void openNativeUrl(String url) {
        // setPackage limits the match to getAppPackageName(), and the query avoids an
        // ActivityNotFoundException when no activity there handles the url.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getAppPackageName());
        if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            startActivity(intent);
        }
    }

    /** "exit" from the page (navigator.app.exitApp) closes the container. */
    public Object onPluginMessage(String id, Object data) {
        if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // systemWebView is null until initWebView has run.
        if (systemWebView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        appView.handleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appView.handleResume(keepRunning);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page also keeps running while cordovaInterface waits for an activity result, so the
        // plugin that asked for it can still answer.
        appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        appView.handleStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appView.handleDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appView.onNewIntent(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The request code is stored before the launch so onActivityResult can hand the result to
        // the plugin that started it.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Called before super so the Cordova state is in outState when it is saved;
        // restoreInstanceState in onCreate reads it back.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A JSONException from a plugin's permission handling is only logged.
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appView.getPluginManager().onConfigurationChanged(newConfig);
    }
}
