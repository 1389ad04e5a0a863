/*
 * Hosts a Cordova web view inside a support DialogFragment, with a toolbar whose title, navigation
 * icon and top-right menu item follow the loaded page. onCreate reads config.xml preferences, the
 * launch URL and plugin entries, then builds the CordovaInterfaceImpl. onCreateView inflates the
 * layout, configures WebSettings, takes the URL from arguments, builds the engine, and registers
 * this fragment as the route, nav-bar and toolbar strategy of those plugins before loading the
 * URL. A custom web view client serves requests under a fixed prefix from a local HTML directory
 * and adds a cordova.js script tag after each page load. Lifecycle, result, permission and menu
 * callbacks are forwarded to the web view, its plugin manager or the Cordova interface, and nested
 * runnables and listeners let plugin code change the title, toolbar and right item.
 */
package org.apache.cordova;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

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
import android.app.Activity;
import android.net.Uri;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Subclasses must implement setupViews, called on every onCreateView, and extendWebSettings,
 * called from configureWebSettings just before the user agent suffix is appended, so the suffix is
 * always added after any subclass change to the user agent.
 */
public abstract class BaseCordovaWebFragment extends DialogFragment implements INavBarStrategy, IRouteStrategy, IToolBarStrategy {
    /**
     * Marker annotation with no members, kept only in source, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    private static String FILE_PREFIX = "file:///";

    /**
     * Requests starting with this prefix are answered from the local HTML directory by
     * shouldInterceptRequest, and injectCordovaScript points the cordova.js script tag at it so
     * that file goes through the same path.
     */
    private static String INTERCEPT_URL_PREFIX = "https://_cordova.app.example/";
    /**
     * File name looked up in the local HTML directory and appended to the intercept prefix for the
     * injected script tag.
     */
    private static String CORDOVA_JS_NAME = "cordova.js";
    public static String TAG = "BaseCordovaWebFragment";
    private static String HIDE_NAV_BAR_KEY = "hideNavBar";
    private static String EXTEND_OBJECT_KEY = "extendObject";

    /**
     * Once set, by onCreateView or a caller of setRootView, later onCreateView calls skip
     * inflation and plugin wiring and only rerun onWebViewReady, setupViews and loadUrl.
     */
    private View rootView;
    /**
     * Stays null until initWebView runs, which is why the lifecycle callbacks check it before
     * forwarding.
     */
    protected CordovaWebView webView;
    private SystemWebViewEngine engine;

    /**
     * First set from config.xml in loadConfig, then replaced in onCreateView by the "url" argument
     * whenever arguments exist; Bundle.getString gives null when that key is absent, so the config
     * URL is lost in that case too.
     */
    protected String url;
    private String currentUrl;

    protected SystemWebView systemWebView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    /**
     * Created in onCreate; initWebView, onPause, onSaveInstanceState and the result callbacks use
     * it, so onCreate must have run first.
     */
    protected CordovaInterfaceImpl cordovaInterface;

    // 标题
    TextView titleView;
    protected Toolbar toolbar;

    /**
     * Only isHideNavBar is read from it here, to choose toolbar visibility.
     */
    private RouteBean routeBean;
    private LinearLayout bottomContent;
    private View titleLine;
    /**
     * The top-right item is inflated only while menuIcon is non-null or menuTitle is non-empty;
     * setTopRightItem writes both fields and rebuilds the menu.
     */
    private Drawable menuIcon;
    private String menuTitle;
    /**
     * Gates whether selecting menu_1 calls topRightClickListener; plugins are still notified
     * either way.
     */
    private boolean rightClickEnabled = true;

    /**
     * Passed to handleResume and combined with a pending activity result in onPause to decide
     * whether the web view keeps running.
     */
    protected boolean keepRunningInBackground = true;

    protected abstract void setupViews();

    /**
     * Empty hook called at the start of every onCreateView tail, before setupViews; on the first
     * call the web view and plugin strategies already exist.
     */
    protected void onWebViewReady() {
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First-time setup; skipped when rootView was already set, including through setRootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cordova_fragment_base_cordova_web, container, false);
            bottomContent = (LinearLayout) rootView.findViewById(R.id.ll_bottom_content);
            titleLine = rootView.findViewById(R.id.view_title_line);
            systemWebView = (SystemWebView) rootView.findViewById(R.id.cordovaWebView);
            titleView = (TextView) rootView.findViewById(R.id.tvTitleName);
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment
            // and the top-right item can appear.
            setHasOptionsMenu(true);
            setRootView(rootView);
            // The toolbar must already be looked up here, since setNavigationIcon sets its icon
            // and listener directly and also invalidates the options menu.
            setNavigationIcon(R.drawable.cordova_nav_back_black, navClickListener);

            /**
             * 设置configureWebSettings
             */
            configureWebSettings(systemWebView.getSettings());
            /**
             * 获取页面路由bean
             */
            if (getArguments() != null) {
                url = getArguments().getString("url");
                currentUrl = getArguments().getString("url");
                routeBean = (RouteBean) getArguments().getSerializable("json_routebean");
                // Toolbar visibility changes only when a route bean was passed; without one the
                // layout's default stands.
                if (routeBean != null) {
                    if (routeBean.isHideNavBar()) {
                        toolbar.setVisibility(View.GONE);
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }
            }
            //下拉刷新
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr);
            // Each pull reloads the page and hides the spinner after a fixed 200 ms, whether or
            // not the reload has finished.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    systemWebView.reload();
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 200);
                }
            });
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // Pull-to-refresh starts disabled, so the listener and scroll callback only act once
            // something enables the layout.
            swipeRefreshLayout.setEnabled(false);
            // Reports the child as scrollable up while the page is scrolled down, so a pull starts
            // a refresh only at the top: scrollY 0 gives false and allows it, scrollY 120 gives
            // true and the pull scrolls the page instead.
            swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                    return systemWebView.getScrollY() > 0;
                }
            });
            /**
             * 初始化webview
             */
            initWebView();
            // Plugins are looked up by name; each one found gets this fragment as its strategy,
            // and any that is absent is skipped without error.
            PluginManager pluginManager = webView.getPluginManager();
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
        }

        // Runs on every call; when rootView came from setRootView the branch above was skipped, so
        // the web view is built here without the plugin strategy wiring.
        onWebViewReady();

        setupViews();
        if (webView == null) {
            initWebView();
        }
        loadUrl(url);

        return rootView;
    }

    /**
     * webView must exist before this is called; onCreateView guarantees that before its own call.
     */
    public void loadUrl(String url) {
        webView.loadUrlIntoView(url, true);
    }

    /**
     * Remembered so onPageFinished can restore the icon after clearing it on pages with no back
     * history.
     */
    private int navIconRes = R.drawable.cordova_nav_back_black;

    /**
     * Default handler: steps back in web history or finishes the host activity.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            goBackOrFinish();
        }
    };

    /**
     * Stores both values so onPageFinished can reapply them, then sets them on the toolbar and
     * invalidates the options menu.
     */
    protected void setNavigationIcon(int navIconRes, View.OnClickListener onClickListener) {
        this.navIconRes = navIconRes;
        toolbar.setNavigationIcon(navIconRes);
        this.navClickListener = onClickListener;
        toolbar.setNavigationOnClickListener(onClickListener);
        getActivity().supportInvalidateOptionsMenu();
    }


    protected void setTopRightItem(String menuTitle, OnTopRightClickListener onTopRightClickListener) {
        setTopRightItem(menuTitle, null, onTopRightClickListener);
    }


    /**
     * Only stores the values and invalidates the menu; onCreateOptionsMenu and
     * onPrepareOptionsMenu then rebuild the item. A null icon with an empty title removes the
     * item.
     */
    protected void setTopRightItem(String menuTitle, Drawable menuIcon, OnTopRightClickListener onTopRightClickListener) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
        topRightClickListener = onTopRightClickListener;
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences come from loadConfig, so it must run before the fullscreen checks read them.
        LOG.i(TAG, "Apache Cordova native platform version 6.1.2 is starting");
        LOG.d(TAG, "CordovaActivity.onCreate()");

        // 读入配置
        loadConfig();

        // At this point url is the config.xml launch URL; the argument override happens later in
        // onCreateView.
        Log.d(TAG, " launchURL : " + url);

        // SetFullscreen wins over Fullscreen; with neither set the window is forced out of
        // fullscreen, so a Fullscreen=true preference alone still gives FLAG_FULLSCREEN.
        if (this.preferences.getBoolean("SetFullscreen", false)) {
            Log.d(TAG, "The SetFullscreen configuration is deprecated in favor of Fullscreen, and will be removed in a future version.");
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (this.preferences.getBoolean("Fullscreen", false)) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        // The interface needs the activity, and saved state is restored into it so results that
        // arrive after recreation can still reach plugins.
        cordovaInterface = createCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Builds a new engine and CordovaWebViewImpl around the existing SystemWebView on each call;
     * cordovaInterface, pluginEntries and preferences must already be set by onCreate.
     */
    protected void initWebView() {
        engine = new SystemWebViewEngine(systemWebView);
        webView = new CordovaWebViewImpl(engine);

        if (!webView.isInitialized()) {
            webView.init(this.cordovaInterface, pluginEntries, preferences);
        }

        // Gives the Cordova interface the plugin manager so later activity and permission results
        // can be routed to plugins.
        cordovaInterface.onCordovaInit(webView.getPluginManager());

        // Case-insensitive match, so "Media" or "MEDIA" also routes the hardware volume keys to
        // the music stream; an absent preference defaults to an empty string and changes nothing.
        if ("media".equals(preferences.getString("DefaultVolumeStream", "").toLowerCase(Locale.ENGLISH))) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // Replaces the engine's default client with one that adds the SSL dialog, script injection
        // and local file serving.
        SystemWebViewClient systemWebViewClient = new SystemWebViewClient((SystemWebViewEngine) webView.getEngine()) {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage("SSL证书认证失败,此链接可能不安全,是否继续访问网页");
                dialog.setPositiveButton("继续",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        });
                dialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                dialog.create().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectCordovaScript(view);
                titleView.setText(view.getTitle());
                // The back icon shows only when web history allows going back; on the first page
                // it is cleared, and setNavigationIcon restores the remembered icon and listener
                // later.
                if (systemWebView.canGoBack()) {
                    setNavigationIcon(navIconRes, navClickListener);
                } else {
                    toolbar.setNavigationIcon(null);
                }
                // lastPageUrl holds the part before '#': "a.html#x" stores "a.html", and a later
                // "a.html#y" leaves this branch without setting the title again.
                if (url.indexOf("#") == -1) {
                    titleView.setText(view.getTitle());
                } else {
                    String pageUrl = url.substring(0, url.indexOf("#"));
                    if (!lastPageUrl.equals(pageUrl)) {
                        lastPageUrl = pageUrl;
                        titleView.setText(view.getTitle());
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url != null && url.startsWith(INTERCEPT_URL_PREFIX)) {
                    String baseDir = FileStorageHelper.getHtmlFileName(getActivity());
                    String filePath = baseDir + File.separator + url.replaceAll(INTERCEPT_URL_PREFIX, "");
                    InputStream in = null;
                    try {
                        // A tail such as "../x" canonicalizes outside baseDir and falls back to
                        // default handling instead of opening the file.
                        if (!isInsideFolder(baseDir, new File(filePath))) {
                            return super.shouldInterceptRequest(view, url);
                        }
                        in = new FileInputStream(filePath);
                    } catch (Exception e) {
                        Log.e("wdw", Log.getStackTraceString(e));
                        return super.shouldInterceptRequest(view, url);
                    }
                    return new WebResourceResponse("text/javascript", "UTF-8", in);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        };
        ((WebView) webView.getView()).setWebViewClient(systemWebViewClient);

    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first; an empty folder means the
     * filesystem root. The trailing separator keeps "/data/html2/a.js" from counting as inside
     * "/data/html".
     */
    private static boolean isInsideFolder(String folder, File file) throws IOException {
        String base = new File(TextUtils.isEmpty(folder) ? File.separator : folder).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * 往页面注入cordova.js
     */
    private void injectCordovaScript(WebView webView) {
        try {
            File file = new File(FileStorageHelper.getHtmlFileName(getActivity()) + "/" + CORDOVA_JS_NAME);
            InputStream in = new FileInputStream(file);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            webView.loadUrl("javascript:(function() {" +
                    "var aa = document.getElementById('cordovaScript');" +
                    "if(!aa){" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.id = 'cordovaScript';" +
                    "script.type = 'text/javascript';" +
                    "script.src = '" + INTERCEPT_URL_PREFIX + CORDOVA_JS_NAME + "';" +
                    "parent.appendChild(script)" +
                    "}" +
                    "})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public abstract void extendWebSettings(WebSettings webSettings);

    /**
     * 配置WebView
     *
     * @param settings
     */
    protected void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);

        settings.setJavaScriptEnabled(true); //设置WebView属性,运行执行js脚本
        settings.setDisplayZoomControls(false);   //隐藏缩放按钮
        settings.setAllowFileAccess(true); // 可以访问文件
        settings.setBuiltInZoomControls(true); //启用内置缩放
        settings.setSupportZoom(true); //支持缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        extendWebSettings(settings);
        settings.setUserAgentString(settings.getUserAgentString() + "Cordova/1.0.0");

        // On API 21 and later, HTTP content is refused on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Parses the Cordova config.xml, then attaches the activity's intent extras to the preferences
     * so they are consulted alongside the XML values.
     */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        url = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
    }

    /**
     * Overrides onMessage so every message posted to the interface ends up in onPluginMessage.
     */
    protected CordovaInterfaceImpl createCordovaInterface() {
        return new CordovaInterfaceImpl(getActivity()) {
            @Override
            public Object onMessage(String id, Object data) {
                return BaseCordovaWebFragment.this.onPluginMessage(id, data);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        LOG.d(TAG, "Resumed the fragment.");

        if (webView != null) {
            // Focus is moved to the decor view before the web view resumes.
            getActivity().getWindow().getDecorView().requestFocus();
            webView.handleResume(this.keepRunningInBackground);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the fragment.");

        if (this.webView == null) {
            return;
        }

        // A pending activity result keeps the web view running even when keepRunningInBackground
        // is false, so the plugin waiting for that result is not paused.
        boolean keepRunning = this.keepRunningInBackground || this.cordovaInterface.activityResultCallback != null;
        this.webView.handlePause(keepRunning);
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");

        if (this.webView == null) return;
        this.webView.handleStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        if (this.webView == null) {
            return;
        }
        this.webView.handleStart();
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        if (this.webView != null) {
            webView.handleDestroy();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment's own handling runs first, then the Cordova interface passes the result on
        // to the waiting plugin.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * With an errorUrl preference that differs from the failing URL, that page is shown instead;
     * otherwise, for any errorCode other than -2, the web view is hidden and a dialog is shown.
     * Code -2 without an errorUrl has no visible effect. Both paths post to the UI thread.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final BaseCordovaWebFragment fragment = this;
        final String errorUrl = preferences.getString("errorUrl", null);
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (webView != null)) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    fragment.webView.showWebPage(errorUrl, false, true, null);
                }
            });
        } else {
            final boolean exit = errorCode != -2;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (exit) {
                        fragment.webView.getView().setVisibility(8);
                        fragment.showErrorDialog("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; if building or showing it
     * throws, the host activity is finished instead.
     */
    public void showErrorDialog(final String title, final String message, final String button, final boolean exit) {
        final BaseCordovaWebFragment fragment = this;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(fragment.getActivity());
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (exit) {
                            }
                        }
                    });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id   The message id
     * @param data The message data
     * @return Object or null
     */
    public Object onPluginMessage(String id, Object data) {
        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(id)) {
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The Cordova interface saves its state into the bundle before the superclass call.
        this.cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.webView == null) {
            return;
        }
        // Plugins see configuration changes only once the web view exists and has a plugin
        // manager.
        PluginManager pm = this.webView.getPluginManager();
        if (pm != null) {
            pm.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Called by the system with the result of a permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // A JSONException thrown while a plugin handles the result is logged and swallowed.
            this.cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first because every invalidate rebuilds the menu; without it the item would
        // appear more than once.
        menu.clear();
        // Same condition as the null and empty checks in onPrepareOptionsMenu, so menu_1 exists
        // whenever they look it up.
        if (menuIcon != null || !TextUtils.isEmpty(menuTitle)) {
            inflater.inflate(R.menu.menu_activity_base_toolbar, menu);
        }
        if (this.webView != null) {
            // Plugins get the menu after the base item is added, so they can add their own items
            // or change it.
            webView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Icon and title are applied on their own checks, so setting both shows both.
        if (menuIcon != null) {
            menu.findItem(R.id.menu_1).setIcon(menuIcon);
        }
        if (!TextUtils.isEmpty(menuTitle)) {
            menu.findItem(R.id.menu_1).setTitle(menuTitle);
        }
        if (this.webView != null) {
            webView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
        }
    }

    /**
     * Starts empty so the first URL with a fragment always differs and sets the title.
     */
    private String lastPageUrl = "";

    /**
     * Steps back in web history while possible; on the first page it finishes the whole host
     * activity.
     */
    private void goBackOrFinish() {
        if (systemWebView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Cleared to null together with title and icon by RightItemClearTask, which also removes the
     * menu item.
     */
    OnTopRightClickListener topRightClickListener;

    // 为false时，打开native页面后结束当前页面
    boolean finishOnNativeOpen = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_1 && rightClickEnabled) {
            topRightClickListener.onClick();
        }
        if (this.webView != null) {
            webView.getPluginManager().postMessage("onOptionsItemSelected", item);
        }
        return true;
    }

    public interface OnTopRightClickListener {
        void onClick();
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null for bytes that are not an image.
     */
    Bitmap decodeBase64Bitmap(String iconPath) {
        byte[] decode = Base64.decode(iconPath, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * The bitmap is rescaled by scaleBitmap before wrapping, so icons from every source get the
     * same density-based size.
     */
    public Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(scaleBitmap(bitmap));
    }

    /**
     * For example, on a screen with density 2.0, 3 dp gives 6 px.
     */
    public static float dpToPx(Context mContext, float dps) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Both axes are scaled by (0.5 dp in px) times (1 dp in px), which is 0.5 × density²: density
     * 2 gives 2.0, so a 40 px icon becomes 80 px; density 3 gives 4.5, so it becomes 180 px.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // 调整高宽
        matrix.postScale(dpToPx(getActivity(), 0.5f) * dpToPx(getActivity(), 1), dpToPx(getActivity(), 0.5f) * dpToPx(getActivity(), 1));

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        return resultBitmap;
    }

    /**
     * Returns null when the file cannot be opened, since FileNotFoundException is an IOException;
     * the stream is closed in finally on every path.
     */
    final Drawable loadDrawableFromFile(String filePath) {
        FileInputStream in = null;
        Drawable drawable = null;
        try {
            File file = new File(filePath);
            in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            drawable = toDrawable(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * Picks an action from the URL prefix: empty or the literal "null" reports success,
     * "javascript:" and "http" (which covers "https") load in the web view, "native" fires a VIEW
     * intent, and anything else reports an error.
     */
    static class RightItemViewClickListener implements View.OnClickListener {
        String url;
        CallbackContext callbackContext;
        Activity activity;
        BaseCordovaWebFragment fragment;

        RightItemViewClickListener(BaseCordovaWebFragment fragment, String url, CallbackContext callbackContext, Activity activity) {
            this.fragment = fragment;
            this.url = url;
            this.callbackContext = callbackContext;
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(this.url) || "null".equalsIgnoreCase(this.url)) {
                this.callbackContext.success();
            } else if (this.url.startsWith("javascript:")) {
                this.fragment.systemWebView.loadUrl(this.url);
            } else if (this.url.startsWith("http")) {
                this.fragment.systemWebView.loadUrl(this.url);
            } else if (this.url.startsWith("native")) {
                // The intent is started only if an activity can resolve it; otherwise nothing
                // happens and the callback is never answered.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(RightItemViewClickListener.this.url));
                        if (!RightItemViewClickListener.this.activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                            RightItemViewClickListener.this.activity.startActivity(intent);
                            // Finishes the fragment's host activity only when finishOnNativeOpen
                            // is false.
                            if (!RightItemViewClickListener.this.fragment.finishOnNativeOpen) {
                                RightItemViewClickListener.this.fragment.getActivity().finish();
                            }
                        }
                    }
                });
            } else {
                this.callbackContext.error("not support this click");
            }
        }
    }

    /**
     * Touches a view, so it must be posted to the main thread, e.g. with runOnUiThread; the same
     * holds for the other task classes below.
     */
    static class TitleColorTask implements Runnable {
        int color;
        BaseCordovaWebFragment fragment;

        TitleColorTask(BaseCordovaWebFragment fragment, int color) {
            this.fragment = fragment;
            this.color = color;
        }

        @Override
        public void run() {
            this.fragment.titleView.setTextColor(this.color);
        }
    }

    static class TitleTextTask implements Runnable {
        String text;
        BaseCordovaWebFragment fragment;

        TitleTextTask(BaseCordovaWebFragment fragment, String text) {
            this.fragment = fragment;
            this.text = text;
        }

        @Override
        public void run() {
            this.fragment.titleView.setText(this.text);
        }
    }

    /**
     * Sets a solid color and so replaces any background set by ToolbarBackgroundTask.
     */
    static class ToolbarColorTask implements Runnable {
        int color;
        BaseCordovaWebFragment fragment;

        ToolbarColorTask(BaseCordovaWebFragment fragment, int color) {
            this.fragment = fragment;
            this.color = color;
        }

        @Override
        public void run() {
            this.fragment.toolbar.setBackgroundColor(this.color);
        }
    }

    static class ToolbarBackgroundTask implements Runnable {
        Drawable background;
        BaseCordovaWebFragment fragment;

        ToolbarBackgroundTask(BaseCordovaWebFragment fragment, Drawable background) {
            this.fragment = fragment;
            this.background = background;
        }

        @Override
        public void run() {
            this.fragment.toolbar.setBackground(this.background);
        }
    }

    /**
     * Same dispatch as RightItemViewClickListener, but only an empty URL reports success; "null"
     * falls through to the error branch. After a native open it finishes the activity it was given
     * rather than the fragment's activity.
     */
    static class RightItemClickListener implements BaseCordovaWebFragment.OnTopRightClickListener {
        String url;
        CallbackContext callbackContext;
        Activity activity;
        BaseCordovaWebFragment fragment;

        RightItemClickListener(BaseCordovaWebFragment fragment, String url, CallbackContext callbackContext, Activity activity) {
            this.fragment = fragment;
            this.url = url;
            this.callbackContext = callbackContext;
            this.activity = activity;
        }

        @Override
        public void onClick() {
            if (TextUtils.isEmpty(this.url)) {
                this.callbackContext.success();
            } else if (this.url.startsWith("javascript:")) {
                this.fragment.systemWebView.loadUrl(this.url);
            } else if (this.url.startsWith("http")) {
                this.fragment.systemWebView.loadUrl(this.url);
            } else if (this.url.startsWith("native")) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(RightItemClickListener.this.url));
                        if (!RightItemClickListener.this.activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                            RightItemClickListener.this.activity.startActivity(intent);
                            if (!RightItemClickListener.this.fragment.finishOnNativeOpen) {
                                RightItemClickListener.this.activity.finish();
                            }
                        }
                    }
                });
            } else {
                this.callbackContext.error("not support this click");
            }
        }
    }

    /**
     * A non-empty text that is not "null" wins and sets a text item; otherwise the icon is taken
     * from an http URL, a file in the HTML directory, or Base64 data. Every case keeps the current
     * topRightClickListener.
     */
    static class RightItemTask implements Runnable {
        String text;
        String iconPath;
        CallbackContext callbackContext;
        Activity activity;
        BaseCordovaWebFragment fragment;

        RightItemTask(BaseCordovaWebFragment fragment, String text, String iconPath, CallbackContext callbackContext, Activity activity) {
            this.fragment = fragment;
            this.text = text;
            this.iconPath = iconPath;
            this.callbackContext = callbackContext;
            this.activity = activity;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(this.text) || "null".equalsIgnoreCase(this.text)) {
                if (!TextUtils.isEmpty(this.iconPath) && !"null".equalsIgnoreCase(this.iconPath)) {
                    if (this.iconPath.startsWith("http")) {
                        // Glide loads asynchronously and delivers the bitmap later, so the item
                        // changes after run has returned.
                        Glide.with(this.fragment.getActivity()).load(this.iconPath).asBitmap().into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object obj, GlideAnimation glideAnimation) {
                                onBitmapLoaded((Bitmap) obj, glideAnimation);
                            }

                            public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                Drawable toDrawable = RightItemTask.this.fragment.toDrawable(bitmap);
                                if (toDrawable == null) {
                                    RightItemTask.this.callbackContext.error("not find file " + RightItemTask.this.iconPath);
                                } else {
                                    RightItemTask.this.fragment.setTopRightItem("", toDrawable, RightItemTask.this.fragment.topRightClickListener);
                                }
                            }
                        });
                    } else if (!StringUtils.isBase64(this.iconPath) || this.iconPath.length() <= 5) {
                        String localPathDirectory = FileStorageHelper.getHtmlFileName(this.activity) + File.separator;
                        Drawable loadDrawableFromFile = this.fragment.loadDrawableFromFile(localPathDirectory + this.iconPath);
                        if (loadDrawableFromFile == null) {
                            this.callbackContext.error("not find file " + this.iconPath);
                        } else {
                            this.fragment.setTopRightItem("", loadDrawableFromFile, this.fragment.topRightClickListener);
                        }
                    } else {
                        Bitmap decodeBase64Bitmap = this.fragment.decodeBase64Bitmap(this.iconPath);
                        // A null bitmap from undecodable data leaves the item as it is and does
                        // not answer the callback.
                        if (decodeBase64Bitmap != null) {
                            Drawable toDrawable = this.fragment.toDrawable(decodeBase64Bitmap);
                            if (toDrawable == null) {
                                this.callbackContext.error("not find file " + this.iconPath);
                            } else {
                                this.fragment.setTopRightItem("", toDrawable, this.fragment.topRightClickListener);
                            }
                        }
                    }
                }
            } else {
                this.fragment.setTopRightItem(this.text, this.fragment.topRightClickListener);
            }
        }
    }

    /**
     * Empty title, null icon and null listener together make onCreateOptionsMenu skip inflating
     * the item, so it disappears on the next menu rebuild.
     */
    static class RightItemClearTask implements Runnable {
        BaseCordovaWebFragment fragment;

        RightItemClearTask(BaseCordovaWebFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            this.fragment.setTopRightItem("", null, null);
        }
    }
}
