/*
 * Runs two flows of the monitoring tool in Robolectric. The first logs in to Jira from the
 * settings page, then fills a bug report, picks a developer, attaches a generated PNG and submits
 * it. It checks the success toast and that the picked file is unchanged. The second creates the
 * float window service with its permissions granted and waits for its overlay text to show FPS,
 * CPU and MEM. Both flows wait through await, which advances the main looper and real time
 * together.
 */
package com.zalbelor.skymonitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbelor.skymonitoring.activity.BugCommitActivity;
import com.zalbelor.skymonitoring.activity.LoginActivity;
import com.zalbelor.skymonitoring.activity.SettingActivity;
import com.zalbelor.skymonitoring.floatwindow.FloatWindowService;
import com.zalbelor.skymonitoring.fragment.BugCommitFragment.BugCommitFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SkymonitoringTest {

    /** Lets real time pass for the network and the main looper's clock follow (frames come with it). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Allows at most 100 rounds, each of 100 ms of looper time plus a 100 ms sleep, so about
        // 10 s of each. The assert checks once more after the loop, so a condition that turns true
        // in the last round still passes.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void jiraLoginThenBugReportWithAnImageGoThroughTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_jira).performClick();
        // The application's shadow also sees intents started by activities, so the settings page's
        // intent is read there.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building LoginActivity with that intent keeps whatever extras the settings page put on
        // it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("tester@jira.example");
        ((EditText) login.findViewById(R.id.et_number)).setText("1001");
        login.findViewById(R.id.btn_save).performClick();
        await(login::isFinishing);
        // Saving the login also finishes the settings page that opened it.
        assertTrue(setting.isFinishing());

        BugCommitActivity bug = Robolectric.buildActivity(BugCommitActivity.class).setup().get();
        ((EditText) bug.findViewById(R.id.et_desc)).setText("金额显示错误");
        ((EditText) bug.findViewById(R.id.et_summary)).setText("订单页");
        bug.findViewById(R.id.tv_kaifa).performClick();
        // The developer list is an AlertDialog, and clicking item 0 chooses its first entry.
        AlertDialog developers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("开发 李工", developers.getListView().getAdapter().getItem(0));
        developers.getListView().performItemClick(null, 0, 0);

        File picked = new File(app.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's bytes are kept so they can be compared after submitting.
        byte[] pickedBytes = Files.readAllBytes(picked.toPath());
        // Takes the first attached fragment as the bug form. Its onActivityResult is called
        // directly with request code 100 and the file's Uri, so no picker runs.
        BugCommitFragment fragment = (BugCommitFragment) bug.getSupportFragmentManager().getFragments().get(0);
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // One picked image gives one thumbnail in the image row.
        assertEquals(1, ((LinearLayout) bug.findViewById(R.id.ll_images)).getChildCount());

        bug.findViewById(R.id.btn_commit).performClick();
        // Success is judged by the toast saying the report was submitted.
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // the user's picture is sent as a smaller copy, never overwritten
        assertArrayEquals(pickedBytes, Files.readAllBytes(picked.toPath()));
    }

    @Test
    public void floatWindowSamplesAndShowsPerformance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the process's CPU time is read from /proc/<pid>/stat
        ShadowProcess.setPid(Integer.parseInt(new File("/proc/self").getCanonicalFile().getName()));
        // Phone state reading is granted and overlays are allowed before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowChoreographer.setPaused(true); // frames come with the clock, as on a device
        Robolectric.buildService(FloatWindowService.class).create();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is taken to be the last view added to the shadowed window manager.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        TextView floatView = (TextView) views.get(views.size() - 1);
        // Five seconds of looper time pass at once before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> floatView.getText().toString().startsWith("FPS"));
        assertTrue(floatView.getText().toString().contains("CPU") && floatView.getText().toString().contains("MEM"));
    }
}
