/*
 * A Robolectric test of the first-run welcome page on device phone-a. It waits for the update
 * dialog, accepts it, and checks that the download lands on disk and ends with a toast. It then
 * checks that the cardholder button starts login and the register link starts registration.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.nextStartedClass;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telvovan.usermodule.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome page of a first run: its update check, and the ways on to login and registration. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Test
    public void offersTheNewerVersionDownloadsItAndLeadsToLoginAndRegistration() {
        Application app = device("phone-a");
        FirstActivity first = open("Black://user/first", FirstActivity.class);
        // The update check is asynchronous, so the test polls until the latest dialog is an
        // AlertDialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V3.0.0", ((TextView) update.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button starts the download; its completion is seen only through the toast
        // text.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "新版本已下载，请安装".equals(ShadowToast.getTextOfLatestToast()));
        // The file sits in the app's external download directory, named after the version, and a
        // nonzero length shows bytes were written.
        assertTrue(new File(app.getExternalFilesDir("download"), "app-3.0.0.apk").length() > 0);

        first.findViewById(R.id.btn_cardholder).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        first.findViewById(R.id.tvRegist).performClick();
        assertEquals(RegistActivity.class.getName(), nextStartedClass());
    }
}
