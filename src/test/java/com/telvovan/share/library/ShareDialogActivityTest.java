/*
 * Builds the share sheet for an entity with a title, text and link, after registering apps in
 * Robolectric's package manager so the channels can resolve. Tapping a channel starts a handler
 * activity. The test builds that handler from its intent and reads the intent the handler starts
 * in turn. The link travels as text appended to the content, as an SMS body, as data to view, or
 * on the clipboard.
 */
package com.telvovan.share.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.telvovan.blackcard.Await;
import com.telvovan.share.library.bean.ShareEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {
    private static final String LINK = "https://h5.member.example/a.html";

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /** The device has an app (of this package) that takes the action. */
    private static void install(String pkg, String action, String scheme, String type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package, then one activity with a filter for the action and the default
        // category. A null scheme or type adds no data rule.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName taker = new ComponentName(pkg, pkg + ".Taker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(taker);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(taker, filter);
    }

    /** Taps the channel on the sheet; its handler runs and hands the share on: what it started. */
    private static Intent tap(ShareDialogActivity sheet, int grid, int position) {
        ((GridView) sheet.findViewById(grid)).performItemClick(null, position, 0);
        // The sheet does not share by itself; it starts the handler activity, and only what the
        // handler starts leaves the app. The result is null when the handler starts nothing.
        Intent handle = shadowOf(sheet).getNextStartedActivity();
        ShareHandlerActivity handler = Robolectric.buildActivity(ShareHandlerActivity.class, handle).setup().get();
        return shadowOf(handler).getNextStartedActivity();
    }

    @Test
    public void aLinkGoesToEachChannelAsItsText() throws Exception {
        install("com.sina.weibo", Intent.ACTION_SEND, null, "text/plain");
        install("com.android.mms", Intent.ACTION_SENDTO, "smsto", null);
        install("com.android.browser", Intent.ACTION_VIEW, "https", null);
        ShareEntity entity = new ShareEntity("标题", "内容");
        entity.setLink(LINK);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                .putExtra("extra_share_data", entity).putExtra("extra_show_channel", -1);
        ShareDialogActivity sheet = Robolectric.buildActivity(ShareDialogActivity.class, open).setup().get();
        assertEquals(5, ((GridView) sheet.findViewById(R.id.share_grid)).getAdapter().getCount());
        assertEquals(3, ((GridView) sheet.findViewById(R.id.share_system_grid)).getAdapter().getCount());

        // Position 4 of the main grid resolves to the first installed package. It receives the
        // title as subject, and the content followed by a space and the link as text.
        Intent weibo = tap(sheet, R.id.share_grid, 4);
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("标题", weibo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("内容 " + LINK, weibo.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("内容 " + LINK, tap(sheet, R.id.share_system_grid, 1).getStringExtra("sms_body"));
        assertEquals(LINK, tap(sheet, R.id.share_system_grid, 2).getDataString());
        // Position 0 of the system grid starts nothing; the link ends up on the clipboard instead.
        assertNull(tap(sheet, R.id.share_system_grid, 0));
        ClipboardManager clipboard = sheet.getSystemService(ClipboardManager.class);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
