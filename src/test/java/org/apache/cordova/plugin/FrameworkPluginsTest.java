/*
 * Calls the web container's Cordova plugins through CordovaPage.exec and checks their native
 * effects. These are routes that start activities with the right extras, a nav bar whose title,
 * right item and visibility change, and the whitelist the plugin manager applies to navigation.
 * Each test opens a fresh CordovaWebActivity on a fixed page through page().
 */
package org.apache.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.blackcard.ui.activity.ThirdWebActivity;
import com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity;
import com.telvovan.thirdaccessmodule.ui.activity.ThirdPaySuccessActivity;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkPluginsTest {

    /**
     * Each call builds a new container, so no two tests share a page.
     */
    private CordovaWebActivity page() {
        return CordovaPage.open("https://h5.member.example/a.html", null).get();
    }

    @Test
    public void routeOpensAPageInANewContainerWithItsStartParameters() throws Exception {
        CordovaWebActivity page = page();
        // exec returns a result whose text is status OK with message OK. hideNavBar here is a
        // start parameter of the page being opened.
        assertEquals("[OK \"OK\"]", CordovaPage.exec(page, "RoutePlugin", "open", "[\"index.html\",{\"hideNavBar\":true}]").toString());
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later call sees
        // the next page started.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(), next.getComponent().getClassName());
        CordovaWebActivity opened = Robolectric.buildActivity(CordovaWebActivity.class, next).setup().get();
        // The new container honours hideNavBar: its toolbar is gone.
        assertEquals(View.GONE, opened.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void routeToNativePagesAndTabs() throws Exception {
        CordovaWebActivity page = page();
        CordovaPage.exec(page, "RoutePlugin", "startWithNativePage", "[\"native://loadThirdWebView\",{\"startPage\":\"https://clapp.lender.example/v1/h5/app\"}]");
        Intent third = shadowOf(page).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), third.getComponent().getClassName());
        // The startPage parameter becomes the url extra of ThirdWebActivity.
        assertEquals("https://clapp.lender.example/v1/h5/app", third.getStringExtra("url"));

        CordovaPage.exec(page, "RoutePlugin", "startWithNativePage", "[\"native://travelPayRusult\",{}]");
        Intent paid = shadowOf(page).getNextStartedActivity();
        assertEquals(ThirdPaySuccessActivity.class.getName(), paid.getComponent().getClassName());
        // orderType 1 is set although the parameters are empty, so the value comes from the route
        // itself.
        assertEquals("1", paid.getStringExtra("orderType"));

        // a page that opens a native page without parameters
        CordovaPage.exec(page, "RoutePlugin", "startWithNativePage", "[\"native://luxury\"]");
        Intent luxury = shadowOf(page).getNextStartedActivity();
        assertEquals(PrivilegeIntroduceActivity.class.getName(), luxury.getComponent().getClassName());

        CordovaPage.exec(page, "RoutePlugin", "switchTab", "[2]");
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("tab://2", main.getStringExtra("target"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void navBarSetsTheTitleTheRightItemAndHidesTheBar() throws Exception {
        CordovaWebActivity page = page();
        CordovaPage.exec(page, "NavBarPlugin", "setTitle", "[\"订单详情\"]");
        assertEquals("订单详情", ((TextView) page.findViewById(R.id.tvTitleName)).getText().toString());

        CordovaPage.exec(page, "NavBarPlugin", "setRightItem", "[\"分享\",\"javascript:share()\"]");
        TextView right = page.findViewById(R.id.tvRightBtn);
        assertEquals("分享", right.getText().toString());
        right.performClick();
        // Tapping the right item loads its javascript: URL into the container's WebView, and the
        // shadow records it as the last loaded URL.
        assertEquals("javascript:share()", shadowOf((WebView) page.appView.getView()).getLastLoadedUrl());

        CordovaPage.exec(page, "NavBarPlugin", "hideNavBar", "[true]");
        // hideNavBar with true hides the toolbar of the page already shown.
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void whitelistLetsWebAndPaymentAppLinksThrough() {
        // https links and the weixin and alipays schemes pass, but ftp is refused.
        PluginManager plugins = page().appView.getPluginManager();
        assertTrue(plugins.shouldAllowNavigation("https://h5.shop.example/x.html"));
        assertTrue(plugins.shouldAllowNavigation("weixin://wap/pay?prepayid=1"));
        assertTrue(plugins.shouldAllowNavigation("alipays://platformapi/startApp"));
        assertFalse(plugins.shouldAllowNavigation("ftp://files.example/a"));
    }
}
