/*
 * Tests the face and Moxie plugins from a Cordova page. Each test calls a plugin action, checks
 * the activity started for a result, and where needed feeds a result back with receiveResult to
 * read the answer the plugin sends to the page. page() grants camera and storage first. One test
 * opens a page without these permissions to check the refusal path.
 */
package com.telvovan.facemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.LivenessActivity;
import com.telvovan.blackcard.Await;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.facemodule.ui.ZhiFuBaoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceAndMoxiePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants camera and both storage permissions before opening the page. The no-permission test
     * opens its page directly so these are not granted.
     */
    private CordovaWebActivity page() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return CordovaPage.open("https://h5.member.example/a.html", null).get();
    }

    @Test
    public void idCardScanGivesTheFrontImage() throws Exception {
        CordovaWebActivity page = page();
        List<String> answers = CordovaPage.exec(page, "FacePlugin", "openFaceIdCard", "[\"idcard_front\"]");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(IDCardScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The "idcard_front" argument reaches the scan screen as side 0.
        assertEquals(0, scan.intent.getIntExtra("side", -1));

        byte[] image = {1, 2, 3};
        // The fake result carries three image bytes and side 0. The plugin answers with those
        // bytes in DEFAULT Base64 and the state name it was called with.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("idcardImg", image).putExtra("side", 0));
        JSONObject result = new JSONObject(answers.get(0).substring(3));
        assertEquals("idcard_front", result.getString("idcard_state"));
        assertEquals(Base64.encodeToString(image, Base64.DEFAULT), result.getString("result"));

        // a second scan, which the user leaves
        List<String> cancelled = CordovaPage.exec(page, "FacePlugin", "openFaceIdCard", "[\"idcard_back\"]");
        ShadowActivity.IntentForResult back = shadowOf(page).getNextStartedActivityForResult();
        // No answer reaches the page while the scan screen is still open.
        assertTrue(cancelled.isEmpty());
        shadowOf(page).receiveResult(back.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the scan answers with an Error carrying the plugin's cancel text.
        assertEquals("[Error \"已取消\"]", cancelled.toString());
    }

    @Test
    public void livenessOpensTheCheckWhoseLicenceIsRefused() throws Exception {
        CordovaWebActivity page = page();
        CordovaPage.exec(page, "FacePlugin", "openFaceLiveDetection", "[]");
        assertEquals(LivenessActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        List<String> errors = new ArrayList<>();
        ((FacePlugin) page.appView.getPluginManager().getPlugin("FacePlugin")).checkLivenessLicense(page, new FacePlugin.FaceCallBack() {
            @Override
            public void onSuccess() {
                errors.add("licensed");
            }

            @Override
            public void onError(String msg) {
                errors.add(msg);
            }
        });
        Await.until(() -> !errors.isEmpty());
        // In the test environment the licence check fails, and the list holds only the
        // network-failure message.
        assertEquals("[联网失败]", errors.toString());
    }

    @Test
    public void faceScanWithoutTheCameraPermissionSaysSo() throws Exception {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        CordovaPage.exec(page, "FacePlugin", "openFaceIdCard", "[\"idcard_back\"]");
        // Without the camera permission no activity is started, and a toast mentions the camera
        // instead.
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("相机"));
    }

    @Test
    public void moxieOpensTheAlipayImportAndGivesItsTask() throws Exception {
        CordovaWebActivity page = page();
        List<String> answers = CordovaPage.exec(page, "MoxiePlugin", "openMoxie", "[\"key-1\"]");
        ShadowActivity.IntentForResult moxie = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ZhiFuBaoActivity.class.getName(), moxie.intent.getComponent().getClassName());
        // The Moxie screen is started with request code 10089, and the API key travels inside a
        // Bundle under "param".
        assertEquals(10089, moxie.requestCode);
        assertEquals("key-1", ((Bundle) moxie.intent.getParcelableExtra("param")).getString("apiKey"));

        String result = "{\"code\":1,\"taskType\":\"alipay\",\"message\":\"导入成功\",\"taskId\":\"t-9\"}";
        shadowOf(page).receiveResult(moxie.intent, Activity.RESULT_OK, new Intent().putExtra("result", result));
        // The task JSON comes back to the page with code and taskId kept. getString reads the
        // numeric code 1 as "1".
        JSONObject task = new JSONObject(answers.get(0).substring(3));
        assertEquals("1", task.getString("code"));
        assertEquals("t-9", task.getString("taskId"));
    }
}
