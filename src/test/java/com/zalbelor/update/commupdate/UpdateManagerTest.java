/*
 * Exercises the update module's two downloads in Robolectric. One test asks UpdateManager to check
 * a web bundle and waits for its callback. It then finds a non-empty index.html in the bundle
 * folder and resource_version_code stored as 1. The other test runs DownloadAPKAsyncTask on an APK
 * URL and waits for the install intent.
 */
package com.zalbelor.update.commupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.telvovan.libcore.net.ServerSettings;
import com.zalbelor.update.commupdate.bean.AppVersionBean;
import com.zalbelor.update.commupdate.http.DownloadAPKAsyncTask;
import com.zalbelor.update.commupdate.http.HttpRequestVersionAsyncTask;
import com.zalbelor.update.commupdate.manager.UpdateManager;
import com.zalbelor.update.commupdate.utils.FileStorageHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void newerH5BundleIsDownloadedIntoTheBundleFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        new UpdateManager(app).checkCordovaResource("wd_app_13m2d_product", "2.9.3", "0.0.0", () -> done.set(true));
        // Runs up to 100 rounds, each idling the main looper (which runs whatever background work
        // posted to it) and then sleeping 100 ms, so about 10 s in all.
        for (int i = 0; i < 100 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.get());
        assertTrue(new File(FileStorageHelper.getHtmlFileName(app), "index.html").length() > 0);
        // 0 is the fallback when the key is missing, so this check fails if no version was saved.
        assertEquals(1, app.getSharedPreferences(HttpRequestVersionAsyncTask.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("resource_version_code", 0));
    }

    @Test
    public void downloadedApkReachesTheInstallerAsAContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only apk_file_url is set, pointing at the files host from ServerSettings.
        AppVersionBean.ApkInfo info = new Gson().fromJson("{\"apk_file_url\":\""
                + ServerSettings.host("files") + "apk/app-3.0.0.apk\"}", AppVersionBean.ApkInfo.class);
        new DownloadAPKAsyncTask(app).execute(info);
        Intent installer = null;
        for (int i = 0; i < 100 && installer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            installer = shadowOf(app).getNextStartedActivity();
        }
        // The APK reaches the installer as a content Uri with a read grant rather than a file Uri,
        // which Android 7 and later refuse to pass to other apps.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
