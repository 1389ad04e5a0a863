/*
 * Drives the share sheet end to end under Robolectric. A package whose activity accepts
 * ACTION_SEND for images is registered with the shadow package manager. An image-only ShareEntity
 * pointing at a freshly written PNG then opens CustomShareDialogActivity, and a tap on one grid
 * cell hands off to ShareHandlerActivity. The handler is built from the very intent the sheet
 * started, so the test follows the real hand-off and then checks the handler's outgoing send
 * intent and its result.
 */
package com.telvovan.blackcard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;

import com.telvovan.blackcard.R;
import com.telvovan.share.library.ShareHandlerActivity;
import com.telvovan.share.library.bean.ShareEntity;

import java.io.File;
import java.io.FileOutputStream;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomShareDialogActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void anImageSharedToQqGoesAsThatImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device has QQ, which takes shared pictures
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ComponentName qqShare = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qqShare);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qqShare, filter);

        // Writes a real 20x10 PNG into the cache dir, so the handler has an existing file to turn
        // into a content URI.
        File picture = new File(app.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareEntity entity = new ShareEntity("", "");
        entity.setImage(picture.getPath());
        entity.setImageOnly(true);
        // With the channel extra set to 31, the sheet shows the five cells asserted below.
        Intent open = new Intent(app, CustomShareDialogActivity.class)
                .putExtra("extra_share_data", entity).putExtra("extra_show_channel", 31);
        CustomShareDialogActivity sheet = Robolectric.buildActivity(CustomShareDialogActivity.class, open).setup().get();

        GridView channels = sheet.findViewById(R.id.gvShareChannel);
        assertEquals(5, channels.getAdapter().getCount());
        // Position 2 is the third cell. The click passes a null view, so the item-click handling
        // works from the position alone.
        channels.performItemClick(null, 2, 0);  // QQ
        Intent handle = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ShareHandlerActivity.class.getName(), handle.getComponent().getClassName());

        // The handler's first started activity is the outgoing send intent aimed at the installed
        // package.
        ShareHandlerActivity handler = Robolectric.buildActivity(ShareHandlerActivity.class, handle).setup().get();
        Intent sent = shadowOf(handler).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString(), image.toString().startsWith("content://com.telvovan.blackcard.share.fileprovider/"));
        assertTrue(handler.isFinishing());
        // The handler finishes itself and reports status 1. The -1 is only the fallback used if
        // the extra were absent.
        assertEquals(1, shadowOf(handler).getResultIntent().getIntExtra("extra_share_status", -1));
    }
}
